/*
 * Runs the main screen: a three-page ViewPager (trending, tools, library) kept in step with a
 * bottom navigation bar, and a PlayerFragment that is swapped into a container and animated
 * through MotionLayouts. On creation it asks for an audio permission. Once that is granted, it
 * checks the draw-over-apps permission, which leads either to a TryDialog and the system settings
 * or to an upsell dialog limited by a counter stored in FloatSettings. openPlaylist and
 * openTrending build the player and share one ad counter. EventBus events switch fullscreen bars
 * and finish the activity, and onResume opens a stored playlist when the intent asks for one.
 */
package com.music.findsong.activity

import com.music.findsong.Config

import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationBarView
import app.listeners2.ScopedActivity
import com.music.findsong.db.obj.LocalPlaylistWithVideos
import com.music.findsong.db.obj.VideoTrendingYoutube
import com.music.findsong.service.FindFloatService
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.music.findsong.db.AppDatabase
import databinding.MainBinding
import app.dialog.DialogDismissRunnable
import app.dialog.LoadingDialog
import app.dialog.RateUsDialog
import app.dialog.TaskResultDialog
import app.dialog.TryDialog
import events.FinishMainEvent
import events.FullscreenEvent
import events.OverlayPermissionEvent
import events.PermissionEvent
import events.PurchaseSuccessEvent
import app.fragment.LibraryFragment
import app.fragment.ToolsFragment
import app.fragment.TrendingTabFragment
import kotlinx.coroutines.launch
import media.notification.PermissionUtils
import app.download.AppPreferences
import prefs.NavigationMenus
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import pub.devrel.easypermissions.EasyPermissions
import unnamed.DispatchClickListener
import unnamed.PlayerFragment
import media.library.AnalyticsLogger
import media.library.FloatSettings
import java.util.ArrayList
import java.util.Arrays

class MainActivity : ScopedActivity(), EasyPermissions.PermissionCallbacks {
    lateinit var binding: MainBinding
    /**
     * Set true in onPause and false in onResume and onDestroy. A FinishMainEvent can only finish
     * the activity while this is true.
     */
    var paused = false
    /**
     * Starts at -1 and is pre-incremented before each check, so the first player open sees 0 and
     * shows an ad. With an interval of 3, opens 1, 4 and 7 show ads.
     */
    var adCounter = -1

    /**
     * Handed to each PlayerFragment so it can drive the activity's MotionLayout: collapsing snaps
     * progress to 0 at once, and expanding animates to the end state.
     */
    val fragmentCallback = object : PlayerFragment.PlayerCallback {
        override fun onCollapsed() {
            binding.motionLayout.progress = 0f
        }

        override fun onExpanded() {
            binding.motionLayout.transitionToEnd()
        }

        // Removes the attached fragment from the manager, then still plays the expand transition
        // on the activity layout.
        override fun onAttached(fragment: PlayerFragment) {
            supportFragmentManager.commit {
                remove(fragment)
            }
            binding.motionLayout.transitionToEnd()
        }
    }

    /**
     * Lazy, so it is built on the first FullscreenEvent, when the window and its decor view
     * already exist.
     */
    val insetsController by lazy {
        WindowInsetsControllerCompat(window, window.decorView)
    }

    /**
     * Broadcasts every grant as a PermissionEvent carrying the request code. Only the audio
     * request made in onCreate (1234) goes on to the overlay check, so that check follows the
     * audio grant.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        val permissionEvent = PermissionEvent()
        permissionEvent.requestCode = requestCode
        EventBus.getDefault().post(permissionEvent)
        if (requestCode == 1234) {
            checkOverlayPermission()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * The fragment is tagged with the PlayerFragment class name so the back handler can find it
     * again. The expansion is posted rather than run inline, so it runs after the current message
     * even when delay is 0.
     */
    fun showFragment(fragment: PlayerFragment, delay: Long = 0) {
        supportFragmentManager.commit {
            replace(R.id.container, fragment, PlayerFragment::class.simpleName)
        }

        Handler(Looper.getMainLooper()).postDelayed({ fragmentCallback.onExpanded() }, delay)
    }

    /**
     * Chooses between asking for the overlay permission and showing the upsell. Both branches
     * advance the "tag_count_ad" counter, which reads as 1 when it has never been stored.
     */
    fun checkOverlayPermission() {
        // On O and later, an app-op mode of MODE_ALLOWED also counts as permission, even when
        // canDrawOverlays reports false.
        val canDraw =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Settings.canDrawOverlays(this)
            } else {
                val appOpsManager =
                    getSystemService(APP_OPS_SERVICE) as AppOpsManager
                Settings.canDrawOverlays(this) || appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    Process.myUid(),
                    packageName
                ) == AppOpsManager.MODE_ALLOWED
            }

        if (!canDraw) {
            TryDialog(this, object : TryDialog.TryDialogCallback {
                override fun onConfirm() {
                    // Any exception from opening the settings screen is caught, so the guide
                    // activity below still starts. The settings result returns to onActivityResult
                    // with code 1001.
                    try {
                        startActivityForResult(
                            Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:$packageName")
                            ), 1001
                        )
                    } catch (e: Exception) {
                    }

                    val permissionIntent = Intent(
                        this@MainActivity,
                        GuideOverlayActivity::class.java
                    )
                    permissionIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(permissionIntent)

                    AnalyticsLogger.logEvent(
                        "open_try_ok",
                        "open_try_ok",
                        "open_try_ok"
                    )
                }

                override fun onCancel() {
                    AnalyticsLogger.logEvent(
                        "open_try_cancel",
                        "open_try_cancel",
                        "open_try_cancel"
                    )
                }

            }).show()

            // Counts the prompt. An unset counter reads 1 and is stored as 2.
            FloatSettings.putLong(
                FloatSettings.getLong(
                    1L,
                    this,
                    "tag_count_ad"
                ) + 1L, this, "tag_count_ad"
            )
        } else {
            // The overlay permission is already held, so the code prepares the upsell dialog
            // instead.
            val taskResultDialog = TaskResultDialog()
            taskResultDialog.host = this
            taskResultDialog.title = getString(R.string.remove_ads)
            taskResultDialog.message = getString(R.string.upgrade_to_vip_version)
            taskResultDialog.clickListener = DispatchClickListener(this, 8)
            taskResultDialog.host?.also { fragmentActivity ->
                val counter = FloatSettings.getLong(
                    1L,
                    fragmentActivity,
                    "tag_count_ad"
                )
                // Shown only for even counts up to 4 (counts 2 and 4) to non-pro users, and at
                // most once, because the static shown flag is cleared only in onDestroy. For
                // example, count 1 is skipped and stored as 2, and the next check sees 2 and shows
                // the dialog.
                if (counter % 2L == 0L && counter <= 4L && !AdManager.instance.isPro && !TaskResultDialog.shown) {
                    taskResultDialog.host?.supportFragmentManager?.commit {
                        add(taskResultDialog, TaskResultDialog::class.java.simpleName)
                        show(taskResultDialog)
                    }
                    TaskResultDialog.shown = true
                }
                // The counter advances whether or not the dialog appeared, so each check moves it
                // by exactly one.
                FloatSettings.putLong(counter + 1L, fragmentActivity, "tag_count_ad")
            }
        }
    }

    /**
     * Opens a stored playlist in a new PlayerFragment. It picks the video whose id matches id, or
     * the first video when id is -1 or nothing matches. An empty playlist leaves localPlaylistItem
     * unset.
     */
    fun openPlaylist(playlistWithVideos: LocalPlaylistWithVideos, id: Int, delay: Long) {
        AnalyticsLogger.logEvent("open_history", "open_history", "open_history")

        // An ad shows whenever the intent carries is_done_from_find. Because of the short-circuit,
        // that case does not advance adCounter. Otherwise the counter advances, and every
        // PLAYER_OPEN_AD_INTERVAL-th open shows an ad unless the intent came from the splash.
        if (intent.getBooleanExtra("is_done_from_find", false) || (++adCounter % Config.PLAYER_OPEN_AD_INTERVAL.toInt() == 0 && !intent.getBooleanExtra(
                "from_splash",
                false
            ))
        ) {
            AdManager.instance.show(this, "full_open_play")
        }

        val playerFragment = PlayerFragment()
        playerFragment.localPlaylist = playlistWithVideos

        if (playlistWithVideos.videos.isNotEmpty() && id == -1) {
            playerFragment.localPlaylistItem = playlistWithVideos.videos[0]
        }

        if (playlistWithVideos.videos.isNotEmpty() && id != -1) {
            playerFragment.localPlaylistItem =
                playlistWithVideos.videos.firstOrNull { it.id == id } ?: playlistWithVideos.videos[0]
        }


        playerFragment.isTrending = false;
        playerFragment.playerCallback = fragmentCallback
        showFragment(playerFragment, delay)
    }

    /**
     * Uses the same adCounter cadence as openPlaylist but checks no intent extras, and expands the
     * player with no delay.
     */
    fun openTrending(trendingYoutube: VideoTrendingYoutube) {
        AnalyticsLogger.logEvent("open_trending", "open_trending", "open_trending")

        if (++adCounter % Config.PLAYER_OPEN_AD_INTERVAL.toInt() == 0) AdManager.instance.show(this, "full_open_play")

        val playerFragment = PlayerFragment()
        playerFragment.trendingVideo = trendingYoutube
        playerFragment.isTrending = true
        playerFragment.playerCallback = fragmentCallback
        showFragment(playerFragment)
    }

    /**
     * Handles the return from the overlay settings screen (1001). The permission is checked again
     * and logged as success or error, and an OverlayPermissionEvent is posted in both outcomes, so
     * subscribers must read the state themselves.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1001) {
            val canDraw =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Settings.canDrawOverlays(this)
                } else {
                    val appOpsManager =
                        getSystemService(APP_OPS_SERVICE) as AppOpsManager
                    Settings.canDrawOverlays(this) || appOpsManager.checkOpNoThrow(
                        AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                        Process.myUid(),
                        packageName
                    ) == AppOpsManager.MODE_ALLOWED
                }
            if (canDraw) {
                AnalyticsLogger.logEvent(
                    "event_permission_success",
                    "event_permission_success",
                    "event_permission_success"
                )
                EventBus.getDefault().post(OverlayPermissionEvent())
            }
        }

        if (requestCode == 1001) {
            val canDraw =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Settings.canDrawOverlays(this)
                } else {
                    val appOpsManager =
                        getSystemService(APP_OPS_SERVICE) as AppOpsManager
                    Settings.canDrawOverlays(this) || appOpsManager.checkOpNoThrow(
                        AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                        Process.myUid(),
                        packageName
                    ) == AppOpsManager.MODE_ALLOWED
                }
            if (!canDraw) {
                AnalyticsLogger.logEvent(
                    "event_permission_error",
                    "event_permission_error",
                    "event_permission_error"
                )
                EventBus.getDefault().post(OverlayPermissionEvent())
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Registered first and unregistered in onDestroy. The @Subscribe methods below receive
        // events only within that window.
        EventBus.getDefault().register(this)

        val binding = MainBinding.inflate(layoutInflater)

        setContentView(binding.motionLayout)

        // The local binding is stored in the lateinit property only after setContentView.
        // Callbacks that read binding must not run before this.
        this.binding = binding

        // Arrays.copyOf with length 1 keeps only the first entry of AUDIO_PERMISSIONS, so only
        // that permission is checked and requested. When it is already granted, the overlay check
        // runs at once instead of waiting for onPermissionsGranted.
        if (!EasyPermissions.hasPermissions(
                this,
                *Arrays.copyOf(PermissionUtils.AUDIO_PERMISSIONS, 1)
            )
        ) {
            EasyPermissions.requestPermissions(
                this, this.resources.getString(R.string.required_permissions_audio),
                1234,
                *Arrays.copyOf(PermissionUtils.AUDIO_PERMISSIONS, 1)
            )
        } else {
            checkOverlayPermission()
        }

        // The floating service is started here and again on every onResume.
        startService(Intent(this, FindFloatService::class.java))

        // Shows a full-screen ad once after the intro slider. The static flag is cleared right
        // away, so a recreated activity does not show it again.
        if (SliderActivity.introFinished) {
            AdManager.instance.show(this, "full_from_slider")
        }
        SliderActivity.introFinished = false

        // Preloads the two ad placements used by onCreate and the player-open paths.
        AdManager.instance.loadToCache(this, "default_open_ads")
        AdManager.instance.loadToCache(this, "full_open_play")

        val trendingFragment = TrendingTabFragment()
        val toolsFragment = ToolsFragment()
        val libraryFragment = LibraryFragment()

        val fragmentList = ArrayList<Fragment>()

        fragmentList.add(trendingFragment)
        fragmentList.add(toolsFragment)
        fragmentList.add(libraryFragment)

        binding.viewPager.apply {
            // With only three pages, this keeps every page created while the user moves between
            // them.
            offscreenPageLimit = 3
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) = Unit
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

                // Keeps the bottom bar in step with swipes. Setting selectedItemId fires the item
                // listener below, which finds currentItem already matching and does nothing, so
                // the two listeners do not loop.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> binding.bottomNav.selectedItemId = R.id.trendingFragment
                        1 -> binding.bottomNav.selectedItemId = R.id.toolsFragment
                        2 -> binding.bottomNav.selectedItemId = R.id.libraryFragment
                    }
                }
            })
        }

        // Back first leaves player fullscreen. If a player is present but not expanded, back
        // zeroes the player view's width in the start constraint and runs yt_transition to its end
        // over 250 ms. Otherwise it may offer a rating prompt and then closes the app.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fragment =
                    supportFragmentManager.findFragmentByTag(PlayerFragment::class.simpleName)

                if (fragment is PlayerFragment && fragment.isFullScreen) {
                    fragment.youTubePlayer?.toggleFullscreen()
                } else if (fragment is PlayerFragment && !fragment.isExpanded) {
                    fragment.binding.motionLayout.apply {
                        setTransitionDuration(250)
                        getConstraintSet(R.id.start)
                            .getConstraint(R.id.youtube_player_view).layout.mWidth = 0
                        setTransition(R.id.yt_transition)
                        transitionToEnd()
                    }
                } else {
                    // rateCounter is static and post-incremented, so the prompt appears on the
                    // 1st, 6th and 11th exit attempts, and so on, until "Rate_us" is stored true.
                    // After that the counter no longer advances.
                    if (!AppPreferences.settings.getBoolean("Rate_us", false)
                        && rateCounter++ % 5 == 0
                    ) {
                        RateUsDialog(object : RateUsDialog.RateUsListener {
                            override fun onPositive() {
                                val packageName = this@MainActivity.packageName
                                // Opens this package's store page in the store app, then closes
                                // every activity of this affinity whichever button is pressed.
                                val intent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                                )
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.setPackage("com.android.vending")
                                this@MainActivity.startActivity(intent)
                                this@MainActivity.finishAffinity()
                            }

                            override fun onNegative() {
                                this@MainActivity.finishAffinity()
                            }
                        }).showNow(supportFragmentManager, RateUsDialog::class.simpleName)
                    } else {
                        this@MainActivity.finishAffinity()
                    }
                }
            }
        })

        // The adapter's list order fixes the page indices that both navigation listeners rely on:
        // 0 trending, 1 tools, 2 library.
        binding.viewPager.adapter = MainPagerAdapter(fragmentList, supportFragmentManager)

        val bottomNav = binding.bottomNav
        // A null preference falls back to "selected", and any unrecognised value maps to automatic
        // labelling.
        bottomNav.labelVisibilityMode =
            when (AppPreferences.settings.getString("label_visibility", "selected") ?: "selected") {
                "selected" -> NavigationBarView.LABEL_VISIBILITY_SELECTED
                "always" -> NavigationBarView.LABEL_VISIBILITY_LABELED
                "never" -> NavigationBarView.LABEL_VISIBILITY_UNLABELED
                else -> NavigationBarView.LABEL_VISIBILITY_AUTO
            }

        // Rebuild the menu in the user's order, keeping only the visible items
        val customItems = NavigationMenus.getCustomMenuItems(bottomNav.context)
        // Items are removed first and kept so they can be added back in the user's order. Every
        // item is added with order 0, so insertion order decides its position.
        val removedItems = ArrayList<MenuItem>()
        for (item in customItems) {
            removedItems.add(bottomNav.menu.findItem(item.itemId))
            bottomNav.menu.removeItem(item.itemId)
        }
        for (item in customItems) {
            if (item.isVisible) {
                val menuItem = removedItems.first { it.itemId == item.itemId }
                bottomNav.menu.add(menuItem.groupId, menuItem.itemId, 0, menuItem.title)
                    .setIcon(menuItem.icon)
            }
        }
        // If the user hid every item, the whole bar is hidden.
        if (customItems.filter { it.isVisible }.isEmpty()) {
            bottomNav.visibility = View.GONE
        }

        val startFragment = AppPreferences.settings.getInt("start_fragment", Int.MAX_VALUE)
        val allItems = NavigationMenus.getMenuItems(bottomNav.context)
        // The start fragment's item id is looked up but not applied
        when (startFragment) {
            // Int.MAX_VALUE means no start page was stored, so the first visible custom item is
            // looked up.
            Int.MAX_VALUE -> NavigationMenus.getCustomMenuItems(bottomNav.context)
                .firstOrNull { it.isVisible }?.itemId

            else -> allItems[startFragment].itemId
        }

        // Switches pages without animation. The guard skips setCurrentItem when the page listener
        // has already moved to that page.
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.libraryFragment -> {
                    if (binding.viewPager.currentItem != 2) {
                        binding.viewPager.setCurrentItem(2, false)
                    }

                    true
                }

                R.id.toolsFragment -> {
                    if (binding.viewPager.currentItem != 1) {
                        binding.viewPager.setCurrentItem(1, false)
                    }

                    true
                }

                R.id.trendingFragment -> {
                    if (binding.viewPager.currentItem != 0) {
                        binding.viewPager.setCurrentItem(0, false)
                    }

                    true
                }

                else -> false
            }
        }
    }

    /**
     * Clearing shown lets the upsell appear again in the next instance of the activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
        paused = false

        TaskResultDialog.shown = false
    }

    @Subscribe
    fun onEvent(eventPurchaseSuccess: PurchaseSuccessEvent) {

    }

    /**
     * Replaces the held intent so the following onResume sees the new action and extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()

        paused = true
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()

        paused = false

        // Only the playlist-opening action is handled. After opening, the intent is replaced with
        // an empty one so a later resume does not open the playlist again.
        when (intent.action) {
            "action_open_video_play_list" -> {
                LoadingDialog.show(this@MainActivity, null)

                // The database read runs on ioScope. The playlist id defaults to 0, and if no
                // playlist is found, the result is null and nothing opens.
                ioScope.launch {
                    val playlistWithVideos = AppDatabase.getInstance().localPlaylistsDao()
                        .getPlaylistWithVideos(
                            intent.getIntExtra(
                                "tag_id_play_list",
                                0
                            )
                        )
                        .firstOrNull()
                    val id = intent.getIntExtra("tag_id_video", -1)
                    if (intent.getBooleanExtra("Rate_us", false)) {
                        AppPreferences.settings.getBoolean("Rate_us", false)
                    }

                    // Back on mainScope: the loading dialog is dismissed, the playlist opens with
                    // a 500 ms expand delay, and the intent is cleared.
                    mainScope.launch {
                        Handler(Looper.getMainLooper()).post(DialogDismissRunnable())
                        playlistWithVideos?.let { openPlaylist(it, id, 500L) }

                        setIntent(Intent())
                    }
                }
            }
        }

        startService(
            Intent(
                this@MainActivity,
                FindFloatService::class.java
            )
        )
    }

    /**
     * When the user leaves with Home, the activity layout collapses. A PlayerFragment that
     * supports picture-in-picture has its own MotionLayout reset to the start of yt_transition,
     * then enters PiP on O and later.
     */
    public override fun onUserLeaveHint() {
        super.onUserLeaveHint()

        supportFragmentManager.fragments.forEach {
            binding.motionLayout.progress = 0f

            (it as? PlayerFragment)?.apply {
                if (isPipSupported()) {
                    binding.motionLayout.apply {
                        setTransition(R.id.yt_transition)
                        progress = 0f

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity?.enterPictureInPictureMode(buildPipParams())
                        }
                    }
                }
            }
        }
    }

    /**
     * Fullscreen hides the status and navigation bars, and a swipe shows them only briefly.
     */
    @Subscribe
    fun onEvent(event: FullscreenEvent) {
        insetsController.apply {
            if (event.isFullscreen) {
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }

    /**
     * Finishes only while paused and with no PlayerFragment attached, so an open or
     * picture-in-picture player keeps the activity alive.
     */
    @Subscribe
    fun onEvent(event: FinishMainEvent) {
        if (paused) {
            val fragment =
                supportFragmentManager.fragments.find { fragment: Fragment -> fragment is PlayerFragment }
            if (fragment == null) {
                finish()
            }
        }
    }

    companion object {
        /**
         * Static, so the back-press rating cadence carries over to new instances of the activity
         * within the same process.
         */
        @JvmField
        var rateCounter = 0
    }
}
