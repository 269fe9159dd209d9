/*
 * Loading screen that warms the ad cache, asks for the notification permission on Android 13 and
 * later, shows an opening ad and then hands off to SplashActivity. Every path out goes through
 * proceedToMain, which cancels the countdown, drops any earlier pending launch and starts the next
 * screen 500 ms later. Here it is reached when the countdown finishes while blocked is false, on a
 * second onResume, and when the permission result arrives.
 */
package com.music.findsong.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.music.findsong.Config
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import app.listeners2.LoadingAdListener
import app.listeners2.ScopedActivity
import layouts.ActivityLoadingBinding
import app.download.AppPreferences
import unnamed.PlaylistItemUtils

class LoadingActivity : ScopedActivity() {

    private lateinit var binding: ActivityLoadingBinding
    /**
     * Counts onResume calls, plus one when the countdown finishes. The first resume makes it 1, so
     * it reaches 2 only on a resume after a pause, such as the return from a permission dialog or
     * a full-screen ad, or on any resume after the countdown.
     */
    private var resumeCount = INITIAL_STATE
    private var countDownTimer: CountDownTimer? = null
    private var destroyed = false
    private var blocked = false
    private val handler = Handler(Looper.getMainLooper())

    fun proceedToMain() {
        countDownTimer?.cancel()
        // A later call replaces a pending one, so the next screen starts once.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            startActivity(Intent(this@LoadingActivity, SplashActivity::class.java).apply {
                // The launch's action and extras (notification, bubble) go on to the next screen.
                action = intent.action
                intent.extras?.let { putExtras(it) }
                if (intent.getBooleanExtra("lock", false)) {
                    putExtra("lock", true)
                }
                // CLEAR_TOP removes any activities above an existing SplashActivity in the task.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
            finish()
        }, 500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppPreferences.init(this)
        // Slider ads are preloaded only while this flag is true or not yet stored.
        if (AppPreferences.settings.getBoolean("tag_fist_open_app", true)) {
            AdManager.instance.loadToCache(this, "native_slider")
            AdManager.instance.loadToCache(this, "full_from_slider")
        }
        // Bind the layout's views by hand, failing on the first one that is missing
        val view = layoutInflater.inflate(R.layout.activity_loading, null, false)
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val ivApp = PlaylistItemUtils.findChildViewById(R.id.iv_app, view) as ImageView?
            ?: missingView(R.id.iv_app)
        val progress = PlaylistItemUtils.findChildViewById(R.id.progress, view) as LinearProgressIndicator?
            ?: missingView(R.id.progress)
        val tvAppName = PlaylistItemUtils.findChildViewById(R.id.tv_app_name, view) as ImageView?
            ?: missingView(R.id.tv_app_name)
        val tvLoading = PlaylistItemUtils.findChildViewById(R.id.tv_loading, view) as TextView?
            ?: missingView(R.id.tv_loading)
        val root = view as ConstraintLayout
        binding = ActivityLoadingBinding(root, ivApp, progress, tvAppName, tvLoading)
        setContentView(root)
        // The full placement is cached on every launch, not only the first.
        AdManager.instance.loadToCache(this, "full")
        binding.tvLoading.text = getString(R.string.loading_content_app) + "\n" + getString(R.string.this_action_may_content_ads)
        binding.tvLoading.visibility = View.VISIBLE
        binding.progress.visibility =  View.VISIBLE
        // Check notifications permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 1245 is matched in onRequestPermissionsResult, so granting and denying
            // both move on.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1245)
        }
        // Show the opening ad
        AdManager.instance.loadAndShow(
            this,
            if (AdManager.instance.defaultOpenLoaded) "default_open_ads" else "open_splash",
            LoadingAdListener(this)
        )

        // The timer lasts Config.SPLASH_DURATION_MS and does nothing on each tick. When it finishes, it moves on
        // unless blocked is set.
        countDownTimer = object : CountDownTimer(Config.SPLASH_DURATION_MS, 500) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (!blocked) {
                    destroyed = true
                    resumeCount++
                    proceedToMain()
                }
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        // Stops onFinish from calling proceedToMain after the screen is gone.
        countDownTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Nothing restarts the countdown in onResume, so after a pause the screen moves on through
        // the resume count or the permission result.
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        resumeCount++
        if (resumeCount >= 2) {
            proceedToMain()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1245) {
            proceedToMain()
        }
    }

    companion object {
        private const val INITIAL_STATE = 0
    }
}
