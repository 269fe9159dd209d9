/*
 * Shows RateUsDialog in a FragmentActivity before each test and clicks one of its controls, then
 * checks the Rate_us flag in AppPreferences and which listener method ran. A high star reports
 * positive and a low one negative, and both set the flag. The close button sets nothing and calls
 * neither method.
 */
package app.dialog

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.download.AppPreferences
import com.smart.music.tools.songfinder.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateUsDialogTest {
    private val answers = mutableListOf<String>()
    private lateinit var activity: FragmentActivity
    private lateinit var dialog: RateUsDialog

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Initialised before the dialog is shown and before rated() reads AppPreferences.settings.
        AppPreferences.init(activity)
        dialog = RateUsDialog(object : RateUsDialog.RateUsListener {
            override fun onPositive() { answers += "positive" }
            override fun onNegative() { answers += "negative" }
        })
        dialog.show(activity.supportFragmentManager, "rate")
        // Idling runs the fragment transaction, so the dialog's view exists when the tests call
        // requireView.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * False when the key was never written, which is how closingRecordsNothing tells that nothing
     * was recorded.
     */
    private fun rated() = AppPreferences.settings.getBoolean("Rate_us", false)

    @Test
    fun aHighRatingIsRecordedAndPositive() {
        dialog.requireView().findViewById<android.view.View>(R.id.star_five).performClick()
        // Idled so the dismissal started by the click completes before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(rated())
        assertEquals(listOf("positive"), answers)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aLowRatingIsRecordedAndNegative() {
        // There is no idle here: the flag and the callback are checked right after the click, so
        // both happen within it.
        dialog.requireView().findViewById<android.view.View>(R.id.star_twp).performClick()

        assertTrue(rated())
        assertEquals(listOf("negative"), answers)
    }

    @Test
    fun closingRecordsNothing() {
        dialog.requireView().findViewById<android.view.View>(R.id.iv_close).performClick()

        assertFalse(rated())
        assertEquals(emptyList<String>(), answers)
    }
}
