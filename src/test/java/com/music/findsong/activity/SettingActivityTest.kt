/*
 * Tests the settings screen's rows: the float bubble switch and its row, the overlay permission
 * request, feedback, share and pro. Each test builds a fresh SettingActivity. Tests read the
 * stored float_view_enable value through FloatSettings and read the starts the screen recorded
 * through the application shadow. Every start read this way is removed from the shadow's queue, so
 * each check sees the start that the click before it caused.
 */
package com.music.findsong.activity

import android.app.AppOpsManager
import android.content.Intent
import android.os.Process
import android.os.Looper
import android.view.View
import app.download.AppPreferences
import com.music.findsong.service.FindFloatService
import com.smart.music.tools.songfinder.R
import media.library.FloatSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

/** The settings rows. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * Reads float_view_enable through FloatSettings; the tests expect 1 when the bubble is on and
     * 0 when it is off.
     */
    private fun flag() = FloatSettings.getLong(1L, app, "float_view_enable")

    /** The one screen the click opened (a chooser answers the intent it offers). */
    private fun opened(view: View): Intent {
        view.performClick()
        // Idling runs posted work so that a start made from a posted task is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        return if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra(Intent.EXTRA_INTENT)!! else intent
    }

    /**
     * Takes the next started service off the shadow's queue, so each call checks the start caused
     * by the latest click.
     */
    private fun bubbleServiceStarted() =
        shadowOf(app).nextStartedService.component!!.className == FindFloatService::class.java.name

    @Test
    fun floatBubbleSwitchAndRowFlipTheStoredFlagAndTellTheBubbleService() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = open()
        assertTrue(activity.binding.floatSwitch.isChecked)
        // The switch and then its row each flip the flag and restart the bubble service, going
        // from 1 to 0 and back to 1.
        activity.binding.floatSwitch.performClick()
        assertEquals(0L, flag())
        assertFalse(activity.binding.floatSwitch.isChecked)
        assertTrue(bubbleServiceStarted())
        activity.binding.containerFloat.performClick()
        assertEquals(1L, flag())
        assertTrue(activity.binding.floatSwitch.isChecked)
        assertTrue(bubbleServiceStarted())
    }

    @Test
    fun withoutOverlayPermissionTheSwitchAsksForItAndAGrantTurnsTheBubbleOn() {
        ShadowSettings.setCanDrawOverlays(false)
        // Both canDrawOverlays and the SYSTEM_ALERT_WINDOW app op are set to deny, so the
        // permission reads as missing whichever check the screen uses.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        FloatSettings.putLong(0L, app, "float_view_enable")
        val activity = open()
        assertFalse(activity.binding.floatSwitch.isChecked)
        activity.binding.floatSwitch.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.action)
        assertEquals(1001, request.requestCode)
        // Asking for the permission leaves the flag off until a result comes back.
        assertEquals(0L, flag())
        ShadowSettings.setCanDrawOverlays(true)
        // Returning the result under request code 1001 with the permission now granted turns the
        // flag and the switch on.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, null)
        assertEquals(1L, flag())
        assertTrue(activity.binding.floatSwitch.isChecked)
    }

    @Test
    fun feedbackShareAndProRows() {
        val activity = open()
        val mail = opened(activity.binding.containerFeedback)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        val share = opened(activity.binding.containerShare)
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text must end with the app's store details id, which is its package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + app.packageName))
        assertEquals(VipVersionActivity::class.java.name, opened(activity.binding.containerPro).component!!.className)
        // a pro user is told so instead
        AppPreferences.editor.putBoolean("is_pro", true).commit()
        activity.binding.containerPro.performClick()
        // Once is_pro is committed as true, the same row shows a toast instead of starting
        // VipVersionActivity.
        assertEquals(activity.getString(R.string.already_pro_title), ShadowToast.getTextOfLatestToast())
    }
}
