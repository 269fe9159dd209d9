/*
 * Starts one file download through Android's DownloadManager while a ProgressDialog shows it. The
 * request is filled in from the arguments and then checked in order: the device status from
 * DownloadUtils.checkStatus, the URL, the target directory, and the request's own stored status.
 * Any failure reports through the DownloadCallbacks listener and skips enqueueing. On success the
 * system download is enqueued, its ids are written to tbl_downloads in Downloads.db, and a
 * DownloadRunnable thread is started and registered in DownloadRegistry.
 */
package app.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.webkit.URLUtil
import app.dialog.ProgressDialog
import com.smart.music.tools.songfinder.R
import com.music.findsong.activity.FindSongFromTikTokActivity
import downloader.DownloadRequest
import downloader.DownloadRunnable
import downloadmodel.DownloadResult
import downloadutil.DownloadRegistry
import downloadutil.DownloadUtils
import downloadutil.Logger
import kotlinx.coroutines.CoroutineScope
import java.io.File

object DownloadHelper {
    interface DownloadResultListener {
        fun onSuccess(uri: Uri?)
    }

    @JvmStatic
    fun download(
        activity: FindSongFromTikTokActivity,
        url: String, file: File,
        isVideo: Boolean,
        scopeMain: CoroutineScope,
        listener: DownloadResultListener
    ) {
        val request = DownloadRequest(activity)
        // The millisecond timestamp becomes request.id below and is also given to CancelListener,
        // so cancelling the dialog calls removeTask on this same id.
        val tag = System.currentTimeMillis().toString()
        val dialog = ProgressDialog(activity, CancelListener(request, tag))
        request.url = url

        var cancel: Boolean

        if (DownloadUtils.isEmpty(request.id)) {
            request.id = request.url
        }
        request.id = tag
        // The listener is attached before any check because every failure path below reports
        // through it, and that is how the dialog gets dismissed.
        request.listener = DownloadCallbacks(scopeMain, dialog, listener, activity)
        request.allowedOverRoaming = true
        request.visibleInDownloadsUi = true
        request.allowedOverMetered = true
        val fileName = file.name
        request.directory = "Download/Find Song"
        request.fileName = fileName
        request.destinationFile = file
        request.title = activity.getString(R.string.app_name)
        request.description = if (isVideo) (activity.getString(com.smart.music.tools.songfinder.R.string.download_video)) else (activity.getString(com.smart.music.tools.songfinder.R.string.download_audio))
        request.notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE
        request.autoSomething = true
        dialog.show()

        // The result of mkdirs is ignored; a directory that is still unusable is caught by the
        // isValidDirectory check below.
        if (!DownloadUtils.directoryExists(request.directory)) {
            request.directory?.let { File(it).mkdirs() }
        }

        val returnCode = DownloadUtils.checkStatus(activity)
        // Public directory handed to DownloadManager as the destination
        var destinationDir: String? = "Download"
        // Every nonzero code from checkStatus fails the request and sets cancel, whatever its
        // value; all three branches call onFail.
        cancel = if (returnCode != 0) {
            if (returnCode == -6) {
                request.listener?.onFail()
            } else if (returnCode == -5) {
                request.listener?.onFail()
            } else {
                request.listener?.onFail()
            }
            true
        } else if (!TextUtils.isEmpty(request.url) && URLUtil.isValidUrl(
                request.url
            )
        ) {
            // An unusable directory falls back to Download. If that also fails, onFail runs and
            // the method returns before cancel is read.
            if (!DownloadUtils.isValidDirectory(activity, request.directory)) {
                Logger.log("DownloadDirectory is not valid, downloaded file will be save in default directory.")
                request.directory = "Download"
                if (!DownloadUtils.isValidDirectory(activity, "Download")) {
                    request.listener!!.onFail()
                    return
                }
            }
            if (TextUtils.isEmpty(request.fileName)) {
                var finalFileName: String? = request.url
                if (!TextUtils.isEmpty(finalFileName)) {
                    if (finalFileName!!.contains("/")) {
                        val lastIndex = finalFileName.lastIndexOf("/")
                        if (lastIndex != finalFileName.length) {
                            finalFileName = finalFileName.substring(
                                lastIndex + 1, finalFileName.length
                            )
                        } else {
                            finalFileName = null
                        }
                    }
                } else {
                    finalFileName = null
                }
                request.fileName = finalFileName
            }
            val id = request.id
            val status: Int
            // An empty id yields status 7. The when below treats 7 as unlisted, so it leaves
            // cancel false and enqueueing goes ahead.
            if (DownloadUtils.isEmpty(id)) {
                Logger.log("token can not be null")
                status = 7
            } else {
                request.id = id
                request.isReady()
                request.updateStatus()
                status = request.status
            }
            request.status = status
            // Statuses 1 to 4 end the request here; 4 means the file is already downloaded
            when (status) {
                2 -> {
                    if (request.listener != null) {
                        request.listener?.onFail()
                    }
                    true
                }
                1 -> {
                    if (request.listener != null) {
                        request.listener?.onFail()
                    }
                    true
                }
                3 -> {
                    if (request.listener != null) {
                        request.listener?.onFail()
                    }
                    true
                }
                // Status 4 reports completion with the stored result and starts no new download.
                4 -> {
                    if (request.listener != null) {
                        request.listener?.onComplete(request.result)
                    }
                    true
                }
                else -> false
            }
        } else {
            Logger.log("url can not be empty")
            if (request.listener != null) {
                request.listener!!.onFail()
            }
            true
        }

        if (!cancel) {
            val downloadRequest = DownloadManager.Request(Uri.parse(request.url))
            // -1 allows every network type
            downloadRequest.setAllowedNetworkTypes(-1).setTitle(request.title)
                .setAllowedOverRoaming(request.allowedOverRoaming)
                .setVisibleInDownloadsUi(request.visibleInDownloadsUi)
                .setNotificationVisibility(request.notificationVisibility)
            // destinationDir starts as Download. It changes only when the configured directory
            // exists, or when the app targets below Android 10; in that case it becomes the
            // directory with the external storage root removed.
            if (!TextUtils.isEmpty(request.directory) && !TextUtils.isEmpty(request.fileName)) {
                if (!TextUtils.isEmpty(request.directory)) {
                    if (DownloadUtils.directoryExists(request.directory)) {
                        destinationDir = request.directory
                    } else {
                        // Defaults to Q, so a missing PackageManager or a failed lookup leads to
                        // the Download fallback.
                        var targetSdkVersion = Build.VERSION_CODES.Q
                        val packageManager = activity.packageManager
                        if (packageManager != null) {
                            try {
                                val applicationInfo = packageManager.getApplicationInfo(
                                    activity.packageName, 0
                                )
                                targetSdkVersion = applicationInfo?.targetSdkVersion ?: Build.VERSION_CODES.Q
                            } catch (e: Exception) {
                                targetSdkVersion = Build.VERSION_CODES.Q
                            }
                        }
                        // For example, /storage/emulated/0/Music with storage root
                        // /storage/emulated/0 becomes /Music. The root is used as a regex, and
                        // only its first match is removed.
                        if (targetSdkVersion < Build.VERSION_CODES.Q) {
                            val storagePath = Environment.getExternalStorageDirectory().path
                            destinationDir = request.directory!!.replaceFirst(storagePath.toRegex(), "")
                        } else {
                            request.directory = "Download"
                        }
                    }
                } else {
                    request.directory = "Download"
                }
                downloadRequest.setDestinationInExternalPublicDir(
                    destinationDir, request.fileName
                )
            }
            if (!TextUtils.isEmpty(request.description)) {
                downloadRequest.setDescription(request.description)
            }
            downloadRequest.setAllowedOverMetered(request.allowedOverMetered)
            // removeTask is called with the same id that CancelListener passes on cancel, before
            // the new download is enqueued.
            request.removeTask(request.id)
            // enqueue returns the DownloadManager id, which is kept on the request and written to
            // the database row below.
            request.downloadId = DownloadRequest.downloadManager.enqueue(downloadRequest)
            val downloadResult = DownloadResult()
            val redirectUrl = request.redirectUrl
            if (redirectUrl != null) Uri.parse(redirectUrl).path
            val downloadId = request.downloadId
            val taskId = request.id
            // The result carries only the original URL. DownloadCallbacks.onComplete later parses
            // it into the Uri it passes to onSuccess.
            downloadResult.url = request.url
            val url = downloadResult.url
            request.result = downloadResult
            if (!DownloadUtils.isEmpty(taskId)) {
                val sqLiteDatabase = activity.openOrCreateDatabase("Downloads.db",
                    Context.MODE_PRIVATE, null)
                try {
                    // The subquery reuses the row id already stored for this task id, so INSERT OR
                    // REPLACE overwrites that row instead of adding a second one. When no row
                    // matches, it yields NULL for id.
                    val sqlString =
                        "INSERT OR REPLACE INTO tbl_downloads ( id, download_plus_id, url, download_id ) VALUES (" +
                                "(SELECT id FROM tbl_downloads WHERE download_plus_id = ?), ?, ?, ?);"
                    sqLiteDatabase.execSQL(sqlString, arrayOf<Any?>(taskId, taskId, url, downloadId))
                } catch (e: Exception) {
                    // Insert errors are printed and swallowed, so the download continues; finally
                    // closes the database in either case.
                    e.printStackTrace()
                } finally {
                    sqLiteDatabase.close()
                }
            } else Logger.log("id can not be null")
            if (request.listener != null && request.isReady()) {
                val thread = Thread(DownloadRunnable(request))
                DownloadUtils.registerId(request.id)
                val id = request.id
                if (DownloadUtils.isEmpty(id)) {
                    Logger.log("id can not be null")
                } else {
                    // The id and its thread are appended together, one to each registry list. With
                    // an empty id the thread still starts but is not listed.
                    DownloadRegistry.ids.add(id!!)
                    DownloadRegistry.threads.add(thread)
                }
                thread.start()
            }
        }
    }
}
