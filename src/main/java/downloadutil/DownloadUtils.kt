package downloadutil

import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import java.io.File

object DownloadUtils {
    /** The system app that runs DownloadManager's downloads. */
    private const val DOWNLOADS_PACKAGE = "com.android.providers.downloads"

    /** Ids of the tasks started and neither finished nor removed yet. */
    private val registeredIds: MutableSet<String> = HashSet()

    fun isEmpty(text: String?): Boolean = text == null || text.isEmpty()

    /** True when directory is an absolute path of an existing directory. */
    fun directoryExists(directory: String?): Boolean =
        !isEmpty(directory) && File(directory!!).let { it.isAbsolute && it.isDirectory }

    /**
     * True when the directory (an absolute path, or a name relative to external storage such as
     * "Download") exists or can be made, so the download has somewhere to go.
     */
    fun isValidDirectory(context: Context, directory: String?): Boolean {
        if (isEmpty(directory)) return false
        val dir = File(directory!!).let { if (it.isAbsolute) it else File(Environment.getExternalStorageDirectory(), directory) }
        return dir.isDirectory || dir.mkdirs()
    }

    /**
     * 0 when downloads can be queued; -6 when the device has no DownloadManager, -5 when the
     * downloads app is disabled.
     */
    fun checkStatus(context: Context): Int {
        if (context.getSystemService(Context.DOWNLOAD_SERVICE) !is DownloadManager) return -6
        val state = try {
            context.packageManager.getApplicationEnabledSetting(DOWNLOADS_PACKAGE)
        } catch (e: IllegalArgumentException) {
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
        }
        return when (state) {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED -> -5
            else -> 0
        }
    }

    @Synchronized
    fun registerId(id: String?) {
        if (!isEmpty(id)) registeredIds.add(id!!)
    }

    /** False once the task finished or was removed; its DownloadRunnable then stops following it. */
    @Synchronized
    fun isRegistered(id: String?): Boolean = registeredIds.contains(id)

    /** True when the id was still registered. */
    @Synchronized
    fun unregisterId(id: String?): Boolean = registeredIds.remove(id)
}
