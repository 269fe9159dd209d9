package com.music.findsong

/**
 * App-wide settings in one holder (nothing fetches them remotely here): splash time, recording
 * length, ad intervals, recogniser settings and the app's own server.
 */
object Config {
    /** Splash (LoadingActivity) timer length, ms. */
    const val SPLASH_DURATION_MS = 5000L

    /** Recording length for one find, seconds. */
    const val RECORD_SECONDS = 10L

    /** A native-ad row every n-th row of the local music list, the small video list and history. */
    const val MUSIC_LIST_AD_INTERVAL = 8L
    const val SMALL_VIDEO_AD_INTERVAL = 8L
    const val HISTORY_AD_INTERVAL = 6L

    /** The `full_open_play` interstitial on every n-th player open. */
    const val PLAYER_OPEN_AD_INTERVAL = 3L

    /** Recogniser fallback (ACRCloud) host, access key and secret; used only when ACR_ON_NO_MATCH is set. */
    const val ACR_HOST = "127.0.0.1"
    const val ACR_ACCESS_KEY = ""
    const val ACR_ACCESS_SECRET = ""

    /** On a failed match, upload the recorded file to the app's server. */
    const val UPLOAD_ON_NO_MATCH = true

    /** On a failed match, send the raw audio to the ACRCloud fallback. */
    const val ACR_ON_NO_MATCH = false

    /** The app's server: base URL is "$SERVER_URL:$SERVER_PORT/". */
    @JvmField
    var SERVER_URL = "http://127.0.0.1"
    @JvmField
    var SERVER_PORT = "18765"

    /** Languages (ISO 639-1, JSON list) for which "play in background" rows are shown. */
    const val LIST_LOCATION_SUPPORT = """["en","fr","de","es","it","pt","ru","vi","in","ja","ko"]"""

    /** Apply the ad config the server answers on /getConfig. */
    const val ENABLE_AD_CONFIG_UPDATE = true
}
