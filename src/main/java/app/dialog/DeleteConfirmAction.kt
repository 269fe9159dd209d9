/*
 * Adapts a click listener to ConfirmDialogCallback: confirming clicks the given view, and
 * cancelling does nothing.
 */
package app.dialog

import android.view.View

internal class DeleteConfirmAction(private val listener: View.OnClickListener, private val view: View) :
    ConfirmDialog.ConfirmDialogCallback {
    override fun onConfirm() {
        listener.onClick(view)
    }

    override fun onCancel() {}
}
