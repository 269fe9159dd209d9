package downloadlistener

import downloadmodel.DownloadResult

/**
 * What one download task reports while DownloadRunnable follows it in DownloadManager.
 * onRunning gets a percent, or -1 while the size is not known yet.
 */
interface TaskListener {
    fun onStart()
    fun onRunning(progress: Int)
    fun onPause()
    fun onComplete(result: DownloadResult?)
    fun onCancel()
    fun onFail()
}
