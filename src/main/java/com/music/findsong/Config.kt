package com.music.findsong

/**
 * App-wide settings in one holder (nothing fetches them remotely here). The one-letter fields are
 * the names the callers read: splash time, recording length, ad intervals, recogniser settings and
 * the app's own server.
 */
object Config {
    /** Splash (LoadingActivity) timer length, ms. */
    const val N = 5000L

    /** Recording length for one find, seconds. */
    const val O = 10L

    /** A native-ad row every P-th row of the local music list, Q-th of the small video list, R-th of history. */
    const val P = 8L
    const val Q = 8L
    const val R = 6L

    /** The `full_open_play` interstitial on every S-th player open. */
    const val S = 3L

    /** Recogniser fallback (ACRCloud) host, access key and secret; used only when W is set. */
    const val J = "127.0.0.1"
    const val K = ""
    const val L = ""

    /** On a failed match, upload the recorded file to the app's server. */
    const val V = true

    /** On a failed match, send the raw audio to the ACRCloud fallback. */
    const val W = false

    /** The app's server: base URL is "$X:$Y/". */
    @JvmField
    var X = "http://127.0.0.1"
    @JvmField
    var Y = "18765"

    /** Languages (ISO 639-1, JSON list) for which "play in background" rows are shown. */
    const val LIST_LOCATION_SUPPORT = """["en","fr","de","es","it","pt","ru","vi","in","ja","ko"]"""

    /** Apply the ad config the server answers on /getConfig. */
    const val ENABLE_AD_CONFIG_UPDATE = true
}
