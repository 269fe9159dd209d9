/*
 * Shows a non-cancellable loading dialog with a Lottie animation and an optional description line.
 * The last created dialog is kept in the dialog field and also returned to the caller.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.smart.music.tools.songfinder.R

object LoadingDialog {
    @JvmField
    var dialog: AlertDialog? = null



    /**
     * context must be an Activity, because it is cast to Activity before showing.
     */
    @JvmStatic fun show(context: Context, description: String?): AlertDialog? {
        val alertDialogBuilder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val content = inflater.inflate(R.layout.lottie_loading_view, null, false)
        alertDialogBuilder.setView(content)
        // Back presses and outside touches cannot close it, so the caller has to dismiss it.
        alertDialogBuilder.setCancelable(false)
        // Each call replaces the stored reference with the new dialog.
        dialog = alertDialogBuilder.create()
        val lottieView = content.findViewById<View>(R.id.lottie_loading_view) as LottieAnimationView
        dialog?.setOnDismissListener(LottieDismissListener(lottieView))
        // With a null description the text view keeps the visibility set in its layout.
        description?.let {
            val textView = content.findViewById<View>(R.id.loading_des) as TextView
            textView.text = it
            textView.visibility = View.VISIBLE
        }
        //Set background & show
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A finishing Activity gets the dialog built and returned but not shown.
        if (!(context as Activity).isFinishing)
            dialog?.show()
        return dialog
    }
}
