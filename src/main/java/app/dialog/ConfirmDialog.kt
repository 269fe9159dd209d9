/*
 * A confirm/cancel dialog that reports the user's choice to a ConfirmDialogCallback. It uses the
 * dialog_delete_file layout, and its right and left buttons route through onClick.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.smart.music.tools.songfinder.R

class ConfirmDialog(context: Context, listener: ConfirmDialogCallback) :
    SafeDialog(context), View.OnClickListener,
    DialogInterface.OnCancelListener {
    private val listener: ConfirmDialogCallback

    interface ConfirmDialogCallback {
        fun onConfirm()
        fun onCancel()
    }

    init {
        this.listener = listener
        // Routes back presses and other cancels to the callback's onCancel.
        setOnCancelListener(this)
    }

    override fun onCancel(dialog: DialogInterface) {
        listener.onCancel()
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.tv_dialog_right_actiton -> {
                listener.onConfirm()
                dismiss()
            }

            // The cancel button calls onCancel itself, because dismiss() does not fire the
            // OnCancelListener. Without this call, tapping cancel would never reach the callback.
            R.id.tv_dialog_left_actiton -> {
                listener.onCancel()
                dismiss()
            }
        }
    }

    /**
     * requireViewById throws if the layout lacks either button id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_delete_file)
        val actionOk = requireViewById<TextView>(R.id.tv_dialog_right_actiton)
        val cancel = requireViewById<TextView>(R.id.tv_dialog_left_actiton)
        actionOk.setOnClickListener(this)
        cancel.setOnClickListener(this)
    }
}
