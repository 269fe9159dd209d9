/*
 * A base dialog with the base_dialog_no_background style.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import androidx.annotation.StringRes
import com.smart.music.tools.songfinder.R

open class SafeDialog(context: Context) : Dialog(context, R.style.base_dialog_no_background) {

    /**
     * Any exception from dismissing, such as one from a window that is already gone, is printed
     * instead of propagating to the caller.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setTitle(@StringRes titleId: Int) {
        super.setTitle(titleId)
    }
}
