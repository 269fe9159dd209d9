/*
 * A bottom dialog, using the dialog_bottom_try layout, whose try-now and close views get click
 * listeners built around this dialog.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.smart.music.tools.songfinder.R
import unnamed.ClickHandler
import unnamed.TypedClickListener

class TryDialog(activity: Activity, callback: TryDialogCallback) : SafeDialog(activity) {
    val callback: TryDialogCallback

    init {
        this.callback = callback
        // Touching outside does not close this dialog, so the close view or the back key are left
        // to dismiss it.
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_bottom_try)
        // Both listeners receive this dialog, so they can reach the public callback field.
        findViewById<TextView>(R.id.tv_try_now)
            .setOnClickListener(
                ClickHandler(
                    this,
                    7
                )
            )
        findViewById<View>(R.id.iv_close)
            .setOnClickListener(
                TypedClickListener(
                    this,
                    9
                )
            )
    }

    interface TryDialogCallback {
        fun onConfirm()
        fun onCancel()
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
