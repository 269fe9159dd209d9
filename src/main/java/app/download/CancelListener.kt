/*
 * Turns a progress dialog's cancel into removing the download task under the given tag.
 */
package app.download

import app.dialog.ProgressDialog
import downloader.DownloadRequest

class CancelListener(val request: DownloadRequest, val tag: String) :
    ProgressDialog.CancelListener {
    override fun onCancel() {
        request.removeTask(tag)
    }
}
