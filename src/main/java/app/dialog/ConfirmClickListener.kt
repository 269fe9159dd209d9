/*
 * Confirming invokes the wrapped click listener with the stored view, and cancelling does nothing.
 */
package app.dialog

import android.view.View

class ConfirmClickListener(val listener: View.OnClickListener, val view: View) :
    ConfirmDialog.ConfirmDialogCallback {
    override fun onConfirm() {
        listener.onClick(view)
    }

    override fun onCancel() {
    }
}
