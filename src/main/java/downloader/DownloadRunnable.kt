/*
 * Polls DownloadManager every POLL_MS for one request's downloadId and turns each status it reads
 * into a TaskListener call. The listener gets onStart first and then one of onComplete, onFail or
 * onCancel. Polling continues only while DownloadUtils still has the request's id registered, so
 * unregistering the id, as DownloadRequest.removeTask does, is what stops it. Every exit path
 * unregisters the id and drops it from DownloadRegistry.
 */
package downloader

import android.app.DownloadManager
import android.net.Uri
import downloadutil.DownloadRegistry
import downloadutil.DownloadUtils
import downloadutil.Logger
import java.io.File

/**
 * Follows one enqueued download in DownloadManager and reports it to the request's listener until
 * it succeeds, fails or its task is removed.
 */
class DownloadRunnable(private val request: DownloadRequest) : Runnable {

    override fun run() {
        // With no listener nothing is polled, no listener call is made, and the id stays
        // registered.
        val listener = request.listener ?: return
        val id = request.id
        val query = DownloadManager.Query().setFilterById(request.downloadId)
        listener.onStart()
        try {
            // If the id is not registered when run starts, the loop is skipped and the listener
            // gets onStart followed straight away by onCancel.
            while (DownloadUtils.isRegistered(id)) {
                val cursor = DownloadRequest.downloadManager.query(query)
                if (cursor == null || !cursor.moveToFirst()) {
                    cursor?.close()
                    // The download is gone: removed through removeTask or by the user.
                    break
                }
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                val soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                cursor.close()
                // Pending and running both fall to the else branch. With 3,000 of 12,000 bytes it
                // reports 3000*100/12000 = 25; while total is not positive it reports -1.
                when (status) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        DownloadUtils.unregisterId(id)
                        DownloadRegistry.remove(id)
                        request.status = 4
                        // The download itself succeeded, so status is 4 either way, but the
                        // listener hears onFail when the copy to destinationFile fails.
                        if (copyToDestination(localUri)) listener.onComplete(request.result) else listener.onFail()
                        return
                    }
                    DownloadManager.STATUS_FAILED -> {
                        DownloadUtils.unregisterId(id)
                        DownloadRegistry.remove(id)
                        listener.onFail()
                        return
                    }
                    // A paused download is re-reported every poll, so the listener gets onPause
                    // about every 300 ms while the pause lasts.
                    DownloadManager.STATUS_PAUSED -> listener.onPause()
                    else -> listener.onRunning(if (total > 0) (soFar * 100 / total).toInt() else -1)
                }
                // An interrupt during this sleep leaves the loop through the catch and ends in
                // onCancel.
                Thread.sleep(POLL_MS)
            }
        } catch (e: InterruptedException) {
            // An interrupt is only logged, then handled like removal by the lines below.
            Logger.log("download $id interrupted")
        }
        // Reached after removal, a vanished row or an interrupt. Unregistering an id that is
        // already gone just returns false.
        DownloadUtils.unregisterId(id)
        DownloadRegistry.remove(id)
        listener.onCancel()
    }

    /** True when there is no destination or the downloaded file was copied there. */
    private fun copyToDestination(localUri: String?): Boolean {
        val destination = request.destinationFile ?: return true
        // localUri is a file URI string; its path names the downloaded file. A missing URI or path
        // means there is nothing to copy, so this reports failure.
        val path = localUri?.let { Uri.parse(it).path } ?: return false
        return try {
            val downloaded = File(path)
            // copyTo with overwrite deletes an existing target first. Copying a file onto itself
            // would therefore delete the download itself.
            if (downloaded.absolutePath != destination.absolutePath) {
                downloaded.copyTo(destination, overwrite = true)
            }
            true
        } catch (e: Exception) {
            Logger.log("copy to $destination failed: $e")
            false
        }
    }

    companion object {
        /**
         * Delay between polls of DownloadManager, in milliseconds.
         */
        private const val POLL_MS = 300L
    }
}
