/*
 * Adapts a click listener and its view to the confirm dialog callback, so confirming replays the
 * click and cancelling does nothing.
 */
package app.dialog

import android.view.View

class AudioDeleteConfirmAction(
    private val listener: View.OnClickListener,
    private val target: View
) : ConfirmDialog.ConfirmDialogCallback {
    override fun onConfirm() {
        listener.onClick(target)
    }

    override fun onCancel() {
    }
}
