/*
 * Checks two small dialog helpers on a plain Activity: ConfirmDialog's callback from its confirm
 * button and from back, and BottomPopup's dimming of the window while it shows. Each test builds
 * its own dialogs and reads the results from the callback list or the window attributes.
 */
package app.dialog

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.smart.music.tools.songfinder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryDialogsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun confirmDialogReportsConfirmOnTheRightAndCancelOnBack() {
        val calls = ArrayList<String>()
        val callback = object : ConfirmDialog.ConfirmDialogCallback {
            override fun onConfirm() { calls.add("confirm") }
            override fun onCancel() { calls.add("cancel") }
        }
        val dialog = ConfirmDialog(activity, callback)
        dialog.show()
        // The right-hand button (its id spelled as in the layout) must both report onConfirm and
        // close the dialog.
        dialog.findViewById<TextView>(R.id.tv_dialog_right_actiton)!!.performClick()
        assertFalse(dialog.isShowing)

        val second = ConfirmDialog(activity, callback)
        second.show()
        // Back on a second dialog reports onCancel; the looper is idled so any posted callback has
        // run, and the list then holds both calls in order.
        second.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("confirm", "cancel"), calls)
    }

    @Test
    fun bottomPopupDimsTheScreenUntilATapOutsideClosesIt() {
        val content = TextView(activity)
        val popup = BottomPopup.showBottomPopup(content, activity)!!
        assertTrue(popup.isShowing)
        // The window alpha is 0.7 while the popup shows and back to 1.0 once it closes.
        assertEquals(0.7f, activity.window.attributes.alpha)

        (content.parent as android.view.View).performClick()
        assertFalse(popup.isShowing)
        assertEquals(1.0f, activity.window.attributes.alpha)
    }
}
