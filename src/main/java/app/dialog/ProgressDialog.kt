/*
 * Wraps a non-cancelable AlertDialog with a transparent background that shows a progress bar, a
 * percentage label and a cancel icon. show() must run first, since setProgress does nothing while
 * progressBar is still null. dismiss() always calls cancelListener.onCancel() as well.
 * dismissOnMainThread posts dismiss to the main looper for callers on other threads.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import unnamed.ActionClickListener2
import com.smart.music.tools.songfinder.R

class ProgressDialog(hostActivity: Activity, val cancelListener: CancelListener) {

    val context: Activity = hostActivity

    val handler = Handler(Looper.getMainLooper())

    fun dismissOnMainThread() {
        handler.post(::dismiss)
    }

    interface CancelListener {
        fun onCancel()
    }

    var dialog: AlertDialog? = null

    var progressBar: ProgressBar? = null

    var tvProgress: TextView? = null

    fun show() {
        val view = LayoutInflater.from(context).inflate(R.layout.new_dialog_progress_layout, null, false)

        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setView(view)
        val mDialog = alertDialogBuilder.create()

        val window2: Window? = mDialog.window

        // window!! throws if the created dialog has no window.
        window2!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A finishing activity skips showing, but the dialog and its views are still stored and
        // wired.
        if (!context.isFinishing) {
            mDialog.show()
        }
        this.dialog = mDialog

        val imageView =view.findViewById<ImageView>(R.id.cancel)

        imageView.setOnClickListener(ActionClickListener2(this, 17))

        progressBar = view.findViewById(R.id.progressBar)
        progressBar?.max = 100
        tvProgress = view.findViewById(R.id.tv_progress)
    }

    fun setProgress(progress: Int) {
        progressBar?.apply {
            // A value of -1 switches to an indeterminate bar. Any other value leaves that mode and
            // is shown against a max of 100, so 42 sets the bar to 42 and the label to 42%.
            if (progress ==-1){
                this.isIndeterminate = true
            }else{
                if (this.isIndeterminate) {
                    this.isIndeterminate = false
                }
                this.progress = progress
                tvProgress!!.text = "$progress%"
            }
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        cancelListener.onCancel()
    }
}
