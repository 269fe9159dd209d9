package media.library

import android.content.Context

/**
 * The app's long-valued settings (float bubble switch and side, the promo counter, fade lengths)
 * and the player's saved loop mode, all in one preferences file named after this class.
 */
object FloatSettings {
    const val TAG_SAVE_LOOP_MODE = "TAG_SAVE_LOOP_MODE"

    private fun prefs(context: Context) =
        context.getSharedPreferences(FloatSettings::class.java.name, Context.MODE_PRIVATE)

    @JvmStatic
    fun getLong(default: Long, context: Context, key: String): Long = prefs(context).getLong(key, default)

    @JvmStatic
    fun putLong(value: Long, context: Context, key: String) {
        prefs(context).edit().putLong(key, value).apply()
    }

    /** Stores the loop mode's name; FindSongApplication applies it at the next start. */
    @JvmStatic
    fun putLoopMode(context: Context, name: String) {
        prefs(context).edit().putString(TAG_SAVE_LOOP_MODE, name).apply()
    }
}
