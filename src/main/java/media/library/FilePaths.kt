/*
 * Builds paths for new recordings inside a "Find Song" folder, choosing the base directory by
 * platform version and creating it when missing.
 */
package media.library

import android.os.Build
import android.os.Environment
import com.music.findsong.FindSongApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FilePaths {
    val folder = StringBuilder()
        .append(File.separator)
        .append("Find Song")
        .append(File.separator)
        .toString()

    /**
     * The pattern is hour-minute-day in the default locale, so 14:05 on the 9th gives "14-05-09".
     */
    fun formatTimestamp() =
        SimpleDateFormat("HH-mm-dd", Locale.getDefault())
            .format(Date(System.currentTimeMillis()))

    fun newRecordingPath() = StringBuilder().apply {
        var baseDir = Environment.getExternalStorageDirectory().path + folder
        // From Android Q on, the folder sits under the app's private files directory in a Music
        // subfolder instead of shared external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            baseDir = FindSongApplication
                .getInstance()
                .filesDir
                .toString() +
                File.separator +
                Environment.DIRECTORY_MUSIC +
                folder
        }
        if (!File(baseDir).exists()) {
            File(baseDir).mkdirs()
        }
        // The result looks like ".../Find Song/14-05-09_find_song_<millis>.mp3".
        append(baseDir)
        append(formatTimestamp())
        append("_find_song_")
        append(System.currentTimeMillis())
        append(".mp3")
    }.toString()
}
