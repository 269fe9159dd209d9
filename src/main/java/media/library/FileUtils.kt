/*
 * Copies files and shares them through the system chooser, picking a file Uri or a FileProvider
 * Uri according to platform version.
 */
package media.library

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    /**
     * Returns false when the source cannot be opened or an IOException occurs while copying; any
     * other Throwable is rethrown after the input stream is closed. An existing destination file
     * is overwritten.
     */
    fun copyFile(src: File, dstPath: String): Boolean {
        val input: FileInputStream
        try {
            input = FileInputStream(src)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }

        try {
            val output = FileOutputStream(dstPath)
            try {
                val buf = ByteArray(1024)
                var n: Int
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while (input.read(buf).also { n = it } > 0) {
                    output.write(buf, 0, n)
                }
            } finally {
                // The output is closed even when writing fails; the input is closed separately on
                // each exit path below.
                output.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            try {
                input.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
            return false
        } catch (e: Throwable) {
            try {
                input.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
            throw e
        }

        try {
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return true
    }

    @JvmStatic fun shareFile(activity: FragmentActivity, path: String) {
        // Up to API 23 a plain file Uri is used; later versions need a content Uri whose authority
        // is the package name plus ".fileProvider", which must match a declared FileProvider or
        // getUriForFile throws.
        val uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(File(path))
        } else {
            val authority = activity.getPackageName() + ".fileProvider"
            FileProvider.getUriForFile(activity, authority, File(path))
        }

        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "audio/*"
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // On API 30 and above, read access to the Uri is granted to every package that can handle
        // the send intent before the chooser opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val resolvedInfoList = activity.packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            for (i in resolvedInfoList) {
                val packageName = i.activityInfo.packageName
                activity.grantUriPermission(
                    packageName,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
        }

        activity.startActivity(Intent.createChooser(intent, "Share"))
    }
}
