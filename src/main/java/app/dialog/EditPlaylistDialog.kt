/*
 * Shows a bottom PopupWindow with a text field and three labels, letting the keyboard open and
 * resizing around it. The left label is handed to ClickDispatcher with the popup. The right label
 * goes to RenameDialogClickListener together with the field and the caller's TextSubmitListener.
 * The activity window is dimmed while the popup is open and restored by WindowAlphaRestorer on
 * dismiss.
 */
package app.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import app.listeners.ClickDispatcher
import com.smart.music.tools.songfinder.R

object EditPlaylistDialog {
    fun showEditDialog(
        activity: Activity,
        textLeft: String,
        title: String,
        textRight: String,
        textSubmitListener: TextSubmitListener
    ) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_playlist, null, false)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {

            animationStyle = R.style.popup_animation
            isFocusable = true
            // INPUT_METHOD_NEEDED lets the soft keyboard appear for this focusable popup, and
            // ADJUST_RESIZE resizes the layout so the bottom-anchored popup stays above the
            // keyboard.
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            softInputMode =
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        }

        popupWindow.showAtLocation(activity.window.decorView.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        val editText = view.findViewById<EditText>(R.id.edit_name)
        // Focus goes to the name field right after showing, so typing can start at once.
        editText.requestFocus()
        view.findViewById<TextView>(R.id.tv_left).text = textLeft
        view.findViewById<TextView>(R.id.tv_title).text = title
        val tvRight = view.findViewById<TextView>(R.id.tv_right)
        tvRight.text = textRight
        view.findViewById<TextView>(R.id.tv_left)
            .setOnClickListener(ClickDispatcher(popupWindow, 15))

        tvRight.setOnClickListener(RenameDialogClickListener(editText,textSubmitListener,popupWindow))

        val layoutParams: WindowManager.LayoutParams = activity.window.attributes
        layoutParams.alpha = 0.7f
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = layoutParams
        popupWindow.setOnDismissListener(WindowAlphaRestorer(layoutParams, activity, 1))
    }

    /**
     * Receives the submitted text, which the signature allows to be null.
     */
    interface TextSubmitListener {
        fun onSuccess(newText: String?)
    }
}
