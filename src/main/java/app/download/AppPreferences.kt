/*
 * Holds the app's default SharedPreferences and one shared editor; init must run before either
 * field is read, because both are lateinit.
 */
package app.download

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object AppPreferences {
    lateinit var settings: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    fun init(context: Context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context)
        editor = settings.edit()
        context.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
    }
}
