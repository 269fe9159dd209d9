package downloader

import android.app.DownloadManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import downloadlistener.TaskListener
import downloadmodel.DownloadResult
import downloadutil.DownloadRegistry
import downloadutil.DownloadUtils
import java.io.File

/**
 * One download through Android's DownloadManager: what to fetch, where to, and who hears about it.
 * Tasks are known by id; tbl_downloads in Downloads.db maps an id to its DownloadManager id.
 */
class DownloadRequest(context: Context) {
    private val context: Context = context.applicationContext ?: context

    var url: String? = null
    var id: String? = null
    var listener: TaskListener? = null
    var allowedOverRoaming = false
    var visibleInDownloadsUi = false
    var allowedOverMetered = false
    /** Public directory relative to external storage, e.g. "Download". */
    var directory: String? = null
    var fileName: String? = null
    var title: String? = null
    var description: String? = null
    var notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE
    var autoSomething = false
    /** 1 pending, 2 running, 3 paused, 4 done; anything else means no download of this id exists. */
    var status = 0
    var result: DownloadResult? = null
    /** DownloadManager's id once enqueued, -1 before. */
    var downloadId = -1L
    var redirectUrl: String? = null
    /** Where the finished download is copied, when set. */
    var destinationFile: File? = null

    init {
        // A device without DownloadManager is turned away by DownloadUtils.checkStatus.
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager)?.let { downloadManager = it }
    }

    fun isReady(): Boolean = !DownloadUtils.isEmpty(url) && !DownloadUtils.isEmpty(id)

    /** Reads the state of an earlier download of this id from DownloadManager into status. */
    fun updateStatus() {
        status = 0
        val earlierId = openDatabase().use { db ->
            db.rawQuery("SELECT download_id FROM tbl_downloads WHERE download_plus_id = ?", arrayOf(id)).use {
                if (it.moveToFirst()) it.getLong(0) else -1L
            }
        }
        if (earlierId < 0) return
        downloadManager.query(DownloadManager.Query().setFilterById(earlierId))?.use {
            if (!it.moveToFirst()) return
            status = when (it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                DownloadManager.STATUS_PENDING -> 1
                DownloadManager.STATUS_RUNNING -> 2
                DownloadManager.STATUS_PAUSED -> 3
                DownloadManager.STATUS_SUCCESSFUL -> 4
                else -> 0
            }
        }
        if (status == 4) result = DownloadResult().also { it.url = url }
    }

    /**
     * Stops following the task with this id. A download of this request that has not finished is
     * also removed from DownloadManager; a finished one keeps its file.
     */
    fun removeTask(id: String?) {
        DownloadRegistry.remove(id)
        if (DownloadUtils.unregisterId(id) && id == this.id && downloadId >= 0) {
            downloadManager.remove(downloadId)
        }
    }

    private fun openDatabase(): SQLiteDatabase {
        val db = context.openOrCreateDatabase("Downloads.db", Context.MODE_PRIVATE, null)
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS tbl_downloads (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " download_plus_id TEXT UNIQUE, url TEXT, download_id INTEGER)"
        )
        return db
    }

    companion object {
        lateinit var downloadManager: DownloadManager
    }
}
