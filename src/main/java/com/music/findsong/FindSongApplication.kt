/*
 * Sets up shared app state when the process starts: database, preferences, Firebase Remote Config,
 * ads, billing and the player's loop mode. The companion object holds the app instance and two
 * coroutine scopes for main-thread and background work. After Remote Config finishes fetching, a
 * background job waits and then requests the ad config list, which AdConfigCallback passes to
 * AdManager. Order inside onCreate matters, because later steps read the instance, database and
 * preferences set by the first ones.
 */
package com.music.findsong

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.multidex.MultiDex
import app.billing.BillingConnectionListener
import app.billing.BillingHelper
import com.android.billingclient.api.BillingClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.music.findsong.db.obj.LocalPlaylist
import com.music.findsong.rest.TikTokDownloadApiHelper
import com.smart.music.tools.songfinder.R
import com.soldetec.libads.AdManager
import com.music.findsong.db.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.LoopMode
import media.library.MusicManager
import media.library.FloatSettings as PlayerPreferences
import app.download.AppPreferences
import java.util.Locale

class FindSongApplication : Application() {

    var remoteConfig: FirebaseRemoteConfig? = null

    companion object {
        /**
         * Set at the start of onCreate; reading it earlier, including through getInstance or
         * showToast, throws UninitializedPropertyAccessException.
         */
        internal lateinit var instance: FindSongApplication
        @JvmField val mainScope: CoroutineScope
        @JvmField val defaultScope: CoroutineScope

        init {
            // Both scopes share one parent job
            val job = SupervisorJob()
            // Under a SupervisorJob, a failing coroutine in either scope doesn't cancel its
            // siblings; the job is never cancelled here, so both scopes last for the whole
            // process.
            mainScope = CoroutineScope(Dispatchers.Main + job)
            defaultScope = CoroutineScope(Dispatchers.IO + job)
        }

        /**
         * Config.LIST_LOCATION_SUPPORT is parsed as a JSON array of language codes, for example
         * ["en"] with an English default locale gives true. Malformed or null JSON ends in the
         * catch and gives false.
         */
        fun isLanguageSupported(): Boolean {
            try {
                val type = object : TypeToken<List<String>>() {}.type
                val list = Gson().fromJson<List<String>>(Config.LIST_LOCATION_SUPPORT, type)
                list.forEach {
                    if (Locale.getDefault().language == it) return true
                }
                return false
            } catch (e: Exception) {
                return false
            }
        }

        fun getInstance(): FindSongApplication {
            return instance
        }

        fun isPro(): Boolean {
            // Needs AppPreferences.init to have run; a missing key counts as not pro.
            return AppPreferences.settings.getBoolean("is_pro", false)
        }

        fun showToast(message: String) {
            // Posts to the main dispatcher, so callers on background threads can show a toast.
            mainScope.launch {
                Toast.makeText(getInstance(), message, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs the secondary dex files before onCreate runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // AppDatabase and AppPreferences are initialised before the coroutine below and the isPro
        // read, which both depend on them.
        instance = this
        AppDatabase.init(this)
        AppPreferences.init(this)

        // Create the default playlist on first launch
        defaultScope.launch {
            val dao = AppDatabase.getInstance().localPlaylistsDao()
            val list = dao.getAllPlaylists()
            if (list.isEmpty()) {
                val playlist = LocalPlaylist(name = "Favourite", type = 1)
                AppDatabase.getInstance().localPlaylistsDao().deletePlaylist(playlist)
            }
        }

        // Fetches are limited to one per 3600 seconds (one hour), and the XML defaults apply until
        // a fetch is activated.
        remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig?.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build()
        )
        remoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
        // The listener runs whether the fetch succeeds or fails. It then waits 5000 ms on the IO
        // scope and enqueues the ad config request.
        remoteConfig?.fetchAndActivate()?.addOnCompleteListener {
            defaultScope.launch {
                delay(5000)

                val call = TikTokDownloadApiHelper.getApiService().getAdConfig()
                call.enqueue(AdConfigCallback())
            }
        }

        // isPro is read from stored preferences once, at startup.
        AdManager.instance.initListAd(this)
        AdManager.instance.isPro = isPro()
        AdManager.instance.openAdListener = AdOpenFilter()

        // Response code 0 is BillingResponseCode.OK. With that code, each purchase goes to
        // BillingHelper.handlePurchase; any other code calls onBillError, but only if a listener
        // is set. The client is stored in BillingHelper before the connection starts.
        val billingClient = BillingClient.newBuilder(this)
            .setListener { result, purchases -> if (result.responseCode == 0) purchases?.forEach { BillingHelper.handlePurchase(it) } else BillingHelper.listener?.onBillError() }
            .enablePendingPurchases()
            .build()
        BillingHelper.billingClient = billingClient
        billingClient.startConnection(BillingConnectionListener(this))

        // ALL is the fallback. A missing preference returns "ALL", and a stored name that isn't a
        // LoopMode constant makes valueOf throw, which the catch absorbs.
        var currentLoop = LoopMode.ALL
        try {
            val savedMode = getSharedPreferences(PlayerPreferences::class.java.name, Context.MODE_PRIVATE)
                .getString("TAG_SAVE_LOOP_MODE", "ALL")
            if (savedMode != null) {
                currentLoop = LoopMode.valueOf(savedMode)
            }
        } catch (e: Exception) {
            // Keep the default loop mode
        }
        MusicManager.setAudioLoopMode(currentLoop)
    }

}
