/*
 * Provides the settings screen shown inside ToolbarActivity. createContent inflates the layout,
 * checks required children and stores the kept ones in ActivityBinding. onCreate then wires the
 * click listeners, version label, native ad and analytics, so the binding must already be assigned
 * by the time its code after super.onCreate runs. Overlay permission drives a stored flag under
 * "float_view_enable". A result for request 1001 writes 1 there when the permission is held. Each
 * onResume turns the switch on only when that flag is 1 and the permission is currently held.
 */
package com.music.findsong.activity

import app.listeners.ClickDispatcher
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.soldetec.libads.enums.NativeSize
import app.listeners2.ToolbarActivity
import je.ActivityBinding
import unnamed.ActionClickListener2
import unnamed.ClickHandler
import unnamed.DispatchClickListener
import unnamed.TypedClickListener
import unnamed.PlaylistItemUtils as ViewBindingUtils
import media.library.AnalyticsLogger
import media.library.FloatSettings

class SettingActivity : ToolbarActivity() {

    /**
     * Assigned only in createContent; onCreate and onResume read it without checks, so
     * createContent must have run first.
     */
    lateinit var binding: ActivityBinding
    override fun createContent(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.activity_setting, null, false)
        // Every required child must be present; a missing one fails with its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // container_about and the tv_enable_float, tv_feedback, tv_pro, tv_share and
        // tv_un_subscription views are only checked for presence and are not kept.
        if (ViewBindingUtils.findChildViewById(R.id.container_about, view) as LinearLayout? == null) {
            missingView(R.id.container_about)
        }
        val containerFeedback = ViewBindingUtils.findChildViewById(R.id.container_feedback, view) as LinearLayout?
            ?: missingView(R.id.container_feedback)
        val containerFloat = ViewBindingUtils.findChildViewById(R.id.container_float, view) as LinearLayout?
            ?: missingView(R.id.container_float)
        val containerPro = ViewBindingUtils.findChildViewById(R.id.container_pro, view) as LinearLayout?
            ?: missingView(R.id.container_pro)
        val containerShare = ViewBindingUtils.findChildViewById(R.id.container_share, view) as LinearLayout?
            ?: missingView(R.id.container_share)
        val layoutAds = ViewBindingUtils.findChildViewById(R.id.layout_ads, view) as FrameLayout?
            ?: missingView(R.id.layout_ads)
        val floatSwitch = ViewBindingUtils.findChildViewById(R.id.sw, view) as SwitchCompat?
            ?: missingView(R.id.sw)
        if (ViewBindingUtils.findChildViewById(R.id.tv_enable_float, view) as TextView? == null) {
            missingView(R.id.tv_enable_float)
        }
        if (ViewBindingUtils.findChildViewById(R.id.tv_feedback, view) as TextView? == null) {
            missingView(R.id.tv_feedback)
        }
        if (ViewBindingUtils.findChildViewById(R.id.tv_pro, view) as TextView? == null) {
            missingView(R.id.tv_pro)
        }
        if (ViewBindingUtils.findChildViewById(R.id.tv_share, view) as TextView? == null) {
            missingView(R.id.tv_share)
        }
        if (ViewBindingUtils.findChildViewById(R.id.tv_un_subscription, view) as TextView? == null) {
            missingView(R.id.tv_un_subscription)
        }
        val versionText = ViewBindingUtils.findChildViewById(R.id.tv_version, view) as TextView?
            ?: missingView(R.id.tv_version)
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        val root = view as ConstraintLayout
        // Positional arguments whose order must match the ActivityBinding constructor.
        binding = ActivityBinding(
            root, containerFeedback, containerFloat, containerPro,
            containerShare, layoutAds, floatSwitch, versionText
        )
        return root
    }

    override fun getTitleText(): String {
        return getString(R.string.settings)
    }

    override fun shouldReturnToMain(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 is handled here; every other result goes only to super.
        if (requestCode == 1001) {
            // Kiểm tra xem ứng dụng đã được cấp quyền hay chưa
            val hasOverlayPermission: Boolean = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Settings.canDrawOverlays(this)
            } else {
                // From O onward, the permission counts as held if canDrawOverlays says so or if
                // the SYSTEM_ALERT_WINDOW app-op mode is MODE_ALLOWED; checkOpNoThrow reports a
                // mode instead of throwing.
                val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                Settings.canDrawOverlays(this) || appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    Process.myUid(),
                    packageName
                ) == AppOpsManager.MODE_ALLOWED
            }
            // The flag is written only on grant, so a denial leaves any earlier stored value
            // unchanged.
            if (hasOverlayPermission)
                // Stores 1, the same value onResume compares against with == 1L.
                FloatSettings.putLong(1,this,"float_view_enable")
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.containerFeedback.setOnClickListener(ClickDispatcher(this,10))
        binding.containerShare.setOnClickListener(DispatchClickListener(this, 10))
        binding.floatSwitch.setOnClickListener(ClickHandler(this, 6))
        // The label is a fixed string, not read from the package info, so it must be edited by
        // hand when the version changes.
        binding.versionText.setText("1.2.6")
        AdManager.instance.show(this, "native_setting", binding.layoutAds, NativeSize.Big)
        AnalyticsLogger.logEvent("open_setting", "open_setting", "open_setting")

        binding.containerFloat.setOnClickListener(TypedClickListener(this, 7))
        binding.containerPro.setOnClickListener(ActionClickListener2(this ,12))
    }


    override fun onResume() {
        super.onResume()

        // For example, a stored flag of 1 with the permission later revoked in system settings
        // turns the switch off while the stored flag stays 1.
        val enableSuggest = FloatSettings.getLong(1, this, "float_view_enable") == 1L
        // Because && short-circuits, the permission is not queried when the flag is not 1.
        val hasOverlayPermission: Boolean = enableSuggest && if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Settings.canDrawOverlays(this)
        } else {
            val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            Settings.canDrawOverlays(this) || appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(),
                packageName
            ) == AppOpsManager.MODE_ALLOWED
        }
        // Refreshed in onResume so the switch reflects changes made while the screen was hidden,
        // such as returning from the permission screen.
        binding.floatSwitch.isChecked = hasOverlayPermission
    }

    companion object {
        const val NO_FLAGS: Int = 0
    }
}
