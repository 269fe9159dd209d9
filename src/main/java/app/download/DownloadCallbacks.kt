/*
 * Turns download task events into progress-dialog updates and a final success callback or error
 * toast, launching each UI step in the supplied coroutine scope. DownloadHelper creates one of
 * these per download and sets it as the request's listener.
 */
package app.download

import android.content.Context
import android.net.Uri
import app.dialog.ProgressDialog
import com.music.findsong.FindSongApplication
import downloadlistener.TaskListener
import downloadmodel.DownloadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DownloadCallbacks(
    private val scope: CoroutineScope,
    private val dialog: ProgressDialog,
    private val listener: DownloadHelper.DownloadResultListener,
    private val context: Context
) : TaskListener {
    override fun onStart() {
    }

    override fun onRunning(progress: Int) {
        scope.launch {
            dialog.setProgress(progress)
        }
    }

    override fun onPause() {
    }

    /**
     * A missing result or URL counts as failure: the dialog is dismissed and an error toast is
     * shown instead of calling onSuccess.
     */
    override fun onComplete(result: DownloadResult?) {
        scope.launch {
            dialog.dismissOnMainThread()
            if (result == null || result.url == null) {
                val errorMessage = context.getString(com.smart.music.tools.songfinder.R.string.error)
                FindSongApplication.showToast(errorMessage)
            } else {
                listener.onSuccess(Uri.parse(result.url))
            }
        }
    }

    override fun onCancel() {
        scope.launch { dialog.dismissOnMainThread() }
    }

    /**
     * The toast is shown before the dismissal, while onComplete dismisses first.
     */
    override fun onFail() {
        scope.launch {
            val errorMessage = context.getString(com.smart.music.tools.songfinder.R.string.error)
            FindSongApplication.showToast(errorMessage)
            dialog.dismissOnMainThread()
        }
    }
}
