/*
 * Keeps a name-keyed table of ad configurations and loads and displays AdMob and AppLovin ads in
 * Full, Open, Banner and Native formats for those names. initListAd must run first: it starts both
 * SDKs once, registers this object for activity and process lifecycle events, and fills the table
 * from the ads.json asset; updateConfig can later replace that table. Callers either preload with
 * loadToCache and display with show, or use loadAndShow, which shows a cached ad or loads one with
 * AdMob first and AppLovin as fallback. The started activity, tracked through the lifecycle
 * callbacks, lets onStart show the default open ad when the app returns to the foreground, and
 * isPro turns off loading and showing.
 */
package com.soldetec.libads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.soldetec.libads.admob.AdmobBanner
import com.soldetec.libads.admob.AdmobFull
import com.soldetec.libads.admob.AdmobNative
import com.soldetec.libads.admob.AdmobOpen
import com.soldetec.libads.applovin.ApplovinBanner
import com.soldetec.libads.applovin.ApplovinFull
import com.soldetec.libads.applovin.ApplovinNative
import com.soldetec.libads.applovin.ApplovinOpen
import com.soldetec.libads.base.BaseAd
import com.soldetec.libads.enums.AdFormat
import com.soldetec.libads.enums.AdType
import com.soldetec.libads.enums.NativeSize
import com.soldetec.libads.model.AdModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The suppressed lint check concerns the Activity kept in the activity field of this process-wide
 * singleton; onActivityStopped sets that field back to null.
 */
@SuppressLint("StaticFieldLeak")
class AdManager : LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Caller hooks for loadAndShow: isAllowShow is asked right before a Full or Open ad is
     * displayed, onAdShowed ends an attempt (for Full even when isAllowShow said no), and
     * onAdError reports a format this method cannot show or a load that failed on both networks.
     */
    interface AdListener {
        fun onAdShowed()
        fun onAdError()
        fun isAllowShow(): Boolean
    }

    /**
     * Gate for the automatic open ad in onStart; the activity it receives is null when no activity
     * is currently started.
     */
    interface AdOpenListener {
        fun isAllowShow(activity: Activity?): Boolean
    }

    /**
     * Main-thread handler: show posts all its work here and onStart defers the open ad through it,
     * so cache lookups and Full or Open displays run on the main thread whatever thread the caller
     * is on.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Shared parent of both scopes; as a SupervisorJob, one failing coroutine does not cancel its
     * siblings.
     */
    private val job: Job = SupervisorJob()
    private val scopeMain = CoroutineScope(Dispatchers.Main + job)
    /**
     * Banner and native show calls are launched here, on Dispatchers.IO, from inside the handler
     * runnable in show.
     */
    private val scopeBackground = CoroutineScope(Dispatchers.IO + job)
    /**
     * Ad configurations keyed by AdModel.name; every load and show looks the name up here, and an
     * unknown name makes those calls do nothing.
     */
    private val listAd: MutableMap<String, AdModel> = mutableMapOf()
    /**
     * When true, loadAndShow, loadToCache, show and onStart return before doing any ad work, and
     * show also hides the container it was given.
     */
    var isPro = false
    /**
     * Guards the one-time SDK start and listener registration in initListAd.
     */
    private var inited = false
    var openAdListener: AdOpenListener? = null
    /**
     * The most recently started activity, used by onStart to show the default open ad; null after
     * an activity stops.
     */
    private var activity: Activity? = null

    /**
     * Set by loadToCache as soon as a load of the default open entry is started, not when that
     * load completes.
     */
    var defaultOpenLoaded = false

    /**
     * May be called more than once: the SDK start and the registrations run only on the first
     * call, while the table is rebuilt from the asset on every call.
     */
    fun initListAd(application: Application) {
        if (!inited) {
            // AppLovin is given the max mediation provider and started only when it is not already
            // initialized.
            if (!AppLovinSdk.getInstance(application).isInitialized) {
                AppLovinSdk.getInstance(application).mediationProvider = "max"
                AppLovinSdk.getInstance(application).initializeSdk()
            }

            // MobileAds.initialize is called without waiting for its completion; the registrations
            // below follow immediately.
            MobileAds.initialize(application)
            application.registerActivityLifecycleCallbacks(this)
            // Registering with ProcessLifecycleOwner makes onStart run when the app as a whole
            // moves to the foreground, not on every activity start.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
            inited = true
        }

        try {
            // The table is cleared before parsing, so a missing asset or malformed JSON leaves it
            // empty rather than keeping the old entries.
            listAd.clear()
            // Gson maps the asset's top-level JSON array to AdModel objects; the whole file is
            // read into one string first.
            val model: Array<AdModel> = Gson().fromJson(
                application.assets.open(TAG_AD_ASSET).bufferedReader().use { it.readText() },
                Array<AdModel>::class.java
            )
            for (adModel in model) {
                // Entries without a name are dropped, and a repeated name keeps only the later
                // entry, e.g. two entries both named a leave just the second in the table.
                adModel.name?.let { name ->
                    listAd[name] = adModel
                }
            }
        } catch (e: Exception) {
            // Any failure in reading or parsing is only printed; nothing reaches the caller.
            e.printStackTrace()
        }
    }

    /**
     * Shows the named Full or Open ad, preferring a cached AdMob object, then a cached AppLovin
     * one, and otherwise loading AdMob with AppLovin as fallback before displaying through show.
     * adListener hears nothing when isPro is true or the name is not in the table.
     */
    fun loadAndShow(activity: Activity, name: String, adListener: AdListener) {
        if (isPro) {
            return
        }

        // Passed only to cached Open ads; its empty onError means a failed Open display produces
        // no callback to adListener.
        val adShowedListener = object : BaseAd.BaseAdShowedListener {
            override fun onError() {

            }

            override fun onAdShowed() {
                adListener.onAdShowed()
            }
        }
        val model = listAd[name]
        model?.apply {
            // A cached AdMob object wins even when an AppLovin one is also cached on the same
            // model.
            if (cacheAdMob != null) {
                when (this.adFormat) {
                    AdFormat.Full -> {
                        if (adListener.isAllowShow()) {
                            (cacheAdMob as? AdmobFull)?.show(activity)
                        }
                        // Called whether or not isAllowShow allowed the display and whether or not
                        // the cached object is an AdmobFull, so it marks the end of the attempt
                        // rather than proof that an ad appeared.
                        adListener.onAdShowed()
                    }
                    // For Open, onAdShowed arrives only through adShowedListener, and not at all
                    // when isAllowShow returns false.
                    AdFormat.Open -> {
                        if (adListener.isAllowShow()) {
                            (cacheAdMob as? AdmobOpen)?.show(activity, adShowedListener)
                        }
                    }
                    else -> {
                        // Cached Banner or Native entries cannot be shown by this method.
                        adListener.onAdError()
                    }
                }
            } else if (cacheAdApplovin != null) {
                when (this.adFormat) {
                    AdFormat.Full -> {
                        // Same rules as the cached AdMob path: the display is gated by
                        // isAllowShow, onAdShowed fires in every case.
                        if (adListener.isAllowShow()) {
                            (cacheAdApplovin as? ApplovinFull)?.show(activity)
                        }
                        adListener.onAdShowed()
                    }
                    AdFormat.Open -> {
                        if (adListener.isAllowShow()) {
                            (cacheAdApplovin as? ApplovinOpen)?.show(activity, adShowedListener)
                        }
                    }
                    else -> {
                        adListener.onAdError()
                    }
                }
            } else {
                // With nothing cached, only Full and Open are loaded here; any other format falls
                // to the empty else and no callback fires.
                when (adFormat) {
                    AdFormat.Full -> {
                        // AdMob is tried first; its onError starts the AppLovin load for the same
                        // model.
                        AdmobFull(this).load(activity, object : BaseAd.BaseAdLoaderListener {
                            override fun onLoaded() {
                                // A model without a name cannot be passed to show, so in that case
                                // neither callback fires.
                                this@apply.name?.let { nameAd ->
                                    if (adListener.isAllowShow()) {
                                        // show looks the name up again and posts to the main
                                        // handler, so what it displays depends on what is cached
                                        // on the model at that moment, or on a new object built
                                        // from adType when nothing is.
                                        show(activity, nameAd)
                                    }
                                    adListener.onAdShowed()
                                }
                            }

                            override fun onError() {
                                ApplovinFull(this@apply).load(
                                    activity,
                                    object : BaseAd.BaseAdLoaderListener {
                                        override fun onLoaded() {
                                            this@apply.name?.let { nameAd ->
                                                if (adListener.isAllowShow()) {
                                                    show(activity, nameAd)
                                                }
                                                adListener.onAdShowed()
                                            }
                                        }

                                        // Reached only after both the AdMob and the AppLovin load
                                        // failed.
                                        override fun onError() {
                                            adListener.onAdError()
                                        }
                                    })
                            }
                        })
                    }
                    AdFormat.Open -> {
                        // Open follows the same AdMob-then-AppLovin order and the same callback
                        // rules as Full.
                        AdmobOpen(this).load(activity, object : BaseAd.BaseAdLoaderListener {
                            override fun onLoaded() {
                                this@apply.name?.let { nameAd ->
                                    if (adListener.isAllowShow()) {
                                        show(activity, nameAd)
                                    }
                                    adListener.onAdShowed()
                                }
                            }

                            override fun onError() {
                                ApplovinOpen(this@apply).load(
                                    activity,
                                    object : BaseAd.BaseAdLoaderListener {
                                        override fun onLoaded() {
                                            this@apply.name?.let { nameAd ->
                                                if (adListener.isAllowShow()) {
                                                    show(activity, nameAd)
                                                }
                                                adListener.onAdShowed()
                                            }
                                        }

                                        override fun onError() {
                                            adListener.onAdError()
                                        }
                                    })
                            }
                        })
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Starts loads for the named entry without showing anything; each network is loaded only while
     * its own cache slot on the model is null, so an entry with both slots empty gets both an
     * AdMob and an AppLovin load.
     */
    fun loadToCache(activity: Activity, name: String) {
        if (isPro) {
            return
        }

        val model = listAd[name]
        model?.apply {
            if (cacheAdMob == null) {
                when (adFormat) {
                    AdFormat.Full -> {
                        AdmobFull(this).load(activity)
                    }
                    AdFormat.Open -> {
                        AdmobOpen(this).load(activity)
                        // For the default open entry the flag flips right after the load call,
                        // before any result is known.
                        if (name == TAG_DEFAULT_OPEN_ADS) {
                            defaultOpenLoaded = true
                        }
                    }
                    AdFormat.Native -> {
                        // Native ads use loadAd instead of load; Banner and other formats are not
                        // preloaded by this method.
                        AdmobNative(this).loadAd(activity)
                    }
                    else -> {}
                }
            }
            // Checked independently of the AdMob branch, so starting an AdMob load above does not
            // skip this one.
            if (cacheAdApplovin == null) {
                when (adFormat) {
                    AdFormat.Full -> {
                        ApplovinFull(this).load(activity)
                    }
                    AdFormat.Open -> {
                        ApplovinOpen(this).load(activity)
                        if (name == TAG_DEFAULT_OPEN_ADS) {
                            defaultOpenLoaded = true
                        }
                    }
                    AdFormat.Native -> {
                        ApplovinNative(this).loadAd(activity)
                    }
                    else -> {}
                }
            }

        }
    }

    override fun onActivityCreated(p0: Activity, p1: Bundle?) {
    }

    /**
     * Each started activity becomes the target for the foreground open ad.
     */
    override fun onActivityStarted(activity: Activity) {
        this.activity = activity
    }

    override fun onActivityResumed(p0: Activity) {
    }

    override fun onActivityPaused(p0: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Clearing on stop drops the Activity reference; a runnable posted by onStart that runs
        // after this finds null and shows nothing.
        this.activity = null
    }

    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
    }

    override fun onActivityDestroyed(p0: Activity) {
    }

    /**
     * Process-level start, dispatched when the app returns to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        if (!isPro) {
            openAdListener?.let {
                // When a listener is set it decides, given the possibly null activity; a refusal
                // means nothing is posted.
                if (it.isAllowShow(activity)) {
                    // The activity is read when the runnable runs, not when it is posted, so a
                    // stop in between prevents the show.
                    handler.post {
                        activity?.let { current -> show(current, TAG_DEFAULT_OPEN_ADS) }
                    }
                }
            } ?: handler.post {
                // If the table has no default_open_ads entry, show does nothing.
                activity?.let { current -> show(current, TAG_DEFAULT_OPEN_ADS) }
            }


        }

    }

    /**
     * Displays the named ad: a cached object on the model is used first (AdMob before AppLovin),
     * otherwise a new network object is built from adType and adFormat. frameLayout is needed only
     * for Banner and Native, nativeSize picks the default layouts, and customLayoutAds and
     * customLayoutShimmer replace the ad and shimmer layouts.
     */
    fun show(
        activity: Activity,
        name: String,
        frameLayout: FrameLayout? = null,
        nativeSize: NativeSize? = null,
        customLayoutAds: Int? = null,
        customLayoutShimmer: Int? = null
    ) {
        // With isPro, the container is hidden and nothing is looked up or posted.
        if (isPro) {
            frameLayout?.visibility = View.GONE
            return
        }

        // The lookup happens on the calling thread before posting; a missing name turns the posted
        // runnable into a no-op.
        val model = listAd[name]

        handler.post {
            model?.apply {
                // AdMob's cached object is preferred over AppLovin's.
                val baseAd = cacheAdMob ?: cacheAdApplovin
                baseAd?.apply {
                    // Full and Open objects are shown directly on the main thread; Banner and
                    // Native are launched on scopeBackground and skipped when frameLayout is null.
                    when (this) {
                        is AdmobFull -> {
                            this.show(activity)
                        }
                        is AdmobBanner -> {
                            scopeBackground.launch {
                                frameLayout?.let {
                                    this@apply.show(
                                        activity,
                                        it,
                                        customLayoutShimmer
                                            ?: R.layout.shimmer_banner_small
                                    )
                                }
                            }
                        }
                        is AdmobNative -> {
                            scopeBackground.launch {
                                frameLayout?.let {
                                    // Medium and Big pick their own layouts; Small and a null
                                    // nativeSize both take the small ones, e.g. a null nativeSize
                                    // with no custom layouts gives admob_native_small and
                                    // shimmer_native_small.
                                    when (nativeSize) {
                                        NativeSize.Medium -> {
                                            this@apply.show(
                                                activity,
                                                it,
                                                customLayoutAds
                                                    ?: R.layout.admob_native_medium,
                                                customLayoutShimmer
                                                    ?: R.layout.shimmer_native_medium
                                            )
                                        }
                                        NativeSize.Big -> {
                                            this@apply.show(
                                                activity,
                                                it,
                                                customLayoutAds
                                                    ?: R.layout.admob_native_big,
                                                customLayoutShimmer
                                                    ?: R.layout.shimmer_native_big
                                            )
                                        }
                                        else -> {
                                            this@apply.show(
                                                activity,
                                                it,
                                                customLayoutAds
                                                    ?: R.layout.admob_native_small,
                                                customLayoutShimmer
                                                    ?: R.layout.shimmer_native_small
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        is AdmobOpen -> {
                            this.show(activity)
                        }
                        is ApplovinBanner -> {
                            scopeBackground.launch {
                                frameLayout?.let {
                                    this@apply.show(
                                        activity,
                                        it,
                                        customLayoutShimmer
                                            ?: R.layout.shimmer_banner_small
                                    )
                                }
                            }
                        }
                        is ApplovinNative -> {
                            scopeBackground.launch {
                                frameLayout?.let {
                                    when (nativeSize) {
                                        NativeSize.Medium -> {
                                            this@apply.show(
                                                activity,
                                                it,
                                                customLayoutAds
                                                    ?: R.layout.applovin_native_medium,
                                                customLayoutShimmer
                                                    ?: R.layout.shimmer_native_medium
                                            )
                                        }
                                        NativeSize.Big -> {
                                            this@apply.show(
                                                activity,
                                                it,
                                                customLayoutAds
                                                    ?: R.layout.applovin_native_big,
                                                customLayoutShimmer
                                                    ?: R.layout.shimmer_native_big
                                            )
                                        }
                                        else -> {
                                            this@apply.show(
                                                activity,
                                                it,
                                                customLayoutAds
                                                    ?: R.layout.applovin_native_small,
                                                customLayoutShimmer
                                                    ?: R.layout.shimmer_native_small
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        is ApplovinFull -> {
                            this.show(activity)
                        }
                        is ApplovinOpen -> {
                            this.show(activity)
                        }
                    }
                } ?: when (adType) {
                    AdType.Admob -> {
                        when (adFormat) {
                            AdFormat.Banner -> {
                                scopeBackground.launch {
                                    frameLayout?.let {
                                        AdmobBanner(this@apply).show(
                                            activity,
                                            it,
                                            customLayoutShimmer
                                                ?: R.layout.shimmer_banner_small
                                        )
                                    }
                                }
                            }
                            // A new AdmobNative is created on each call, with the same
                            // size-to-layout mapping as the cached path.
                            AdFormat.Native -> {
                                scopeBackground.launch {
                                    frameLayout?.let { lay ->
                                        val ad = AdmobNative(this@apply)
                                        when (nativeSize) {
                                            NativeSize.Medium -> {
                                                ad.show(
                                                    activity,
                                                    lay,
                                                    customLayoutAds
                                                        ?: R.layout.admob_native_medium,
                                                    customLayoutShimmer
                                                        ?: R.layout.shimmer_native_medium
                                                )
                                            }
                                            NativeSize.Big -> {
                                                ad.show(
                                                    activity,
                                                    lay,
                                                    customLayoutAds
                                                        ?: R.layout.admob_native_big,
                                                    customLayoutShimmer
                                                        ?: R.layout.shimmer_native_big
                                                )
                                            }
                                            else -> {
                                                ad.show(
                                                    activity,
                                                    lay,
                                                    customLayoutAds
                                                        ?: R.layout.admob_native_small,
                                                    customLayoutShimmer
                                                        ?: R.layout.shimmer_native_small
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            AdFormat.Full -> {
                                AdmobFull(this).show(activity)
                            }
                            AdFormat.Open -> {
                                AdmobOpen(this).show(activity)
                            }
                            else -> {}
                        }
                    }
                    // Mirrors the AdMob branch with the AppLovin classes.
                    AdType.Applovin -> {
                        when (adFormat) {
                            AdFormat.Banner -> {
                                scopeBackground.launch {
                                    frameLayout?.let {
                                        ApplovinBanner(this@apply).show(
                                            activity,
                                            it,
                                            customLayoutShimmer
                                                ?: R.layout.shimmer_banner_small
                                        )
                                    }
                                }
                            }
                            // The default layouts in this branch are the applovin_native_* ones.
                            AdFormat.Native -> {
                                scopeBackground.launch {
                                    frameLayout?.let { lay ->
                                        val ad = ApplovinNative(this@apply)
                                        when (nativeSize) {
                                            NativeSize.Medium -> {
                                                ad.show(
                                                    activity,
                                                    lay,
                                                    customLayoutAds
                                                        ?: R.layout.applovin_native_medium,
                                                    customLayoutShimmer
                                                        ?: R.layout.shimmer_native_medium
                                                )
                                            }
                                            NativeSize.Big -> {
                                                ad.show(
                                                    activity,
                                                    lay,
                                                    customLayoutAds
                                                        ?: R.layout.applovin_native_big,
                                                    customLayoutShimmer
                                                        ?: R.layout.shimmer_native_big
                                                )
                                            }
                                            else -> {
                                                ad.show(
                                                    activity,
                                                    lay,
                                                    customLayoutAds
                                                        ?: R.layout.applovin_native_small,
                                                    customLayoutShimmer
                                                        ?: R.layout.shimmer_native_small
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            AdFormat.Full -> {
                                ApplovinFull(this).show(activity)
                            }
                            AdFormat.Open -> {
                                ApplovinOpen(this).show(activity)
                            }
                            else -> {}
                        }
                    }
                    // ALL tries AdMob first and falls back to AppLovin only for Banner and Native,
                    // whose show reports success as a Boolean.
                    AdType.ALL -> {
                        when (adFormat) {
                            AdFormat.Banner -> {
                                scopeBackground.launch {
                                    frameLayout?.let {
                                        // A false return from the AdMob banner show puts an
                                        // AppLovin banner, with the same shimmer layout, into the
                                        // same container.
                                        if (!AdmobBanner(this@apply).show(
                                                activity,
                                                it,
                                                customLayoutShimmer
                                                    ?: R.layout.shimmer_banner_small
                                            )) {
                                            ApplovinBanner(this@apply).show(
                                                activity,
                                                it,
                                                customLayoutShimmer
                                                    ?: R.layout.shimmer_banner_small
                                            )
                                        }

                                    }
                                }
                            }
                            AdFormat.Native -> {
                                scopeBackground.launch {
                                    frameLayout?.let { lay ->
                                        var isShowed = true
                                        val ad = AdmobNative(this@apply)
                                        when (nativeSize) {
                                            NativeSize.Medium -> {
                                                isShowed = ad.show(
                                                    activity,
                                                    lay,
                                                    customLayoutAds
                                                        ?: R.layout.admob_native_medium,
                                                    customLayoutShimmer
                                                        ?: R.layout.shimmer_native_medium
                                                )
                                                // A false return from the AdMob show triggers the
                                                // AppLovin native in the same container, with the
                                                // AppLovin layout of the same size.
                                                if (!isShowed) {
                                                    val adA = ApplovinNative(this@apply)
                                                    adA.show(
                                                        activity,
                                                        lay,
                                                        customLayoutAds
                                                            ?: R.layout.applovin_native_medium,
                                                        customLayoutShimmer
                                                            ?: R.layout.shimmer_native_medium
                                                    )
                                                }

                                            }
                                            NativeSize.Big -> {
                                                isShowed = ad.show(
                                                    activity,
                                                    lay,
                                                    customLayoutAds
                                                        ?: R.layout.admob_native_big,
                                                    customLayoutShimmer
                                                        ?: R.layout.shimmer_native_big
                                                )
                                                if (!isShowed) {
                                                    val adA = ApplovinNative(this@apply)
                                                    adA.show(
                                                        activity,
                                                        lay,
                                                        customLayoutAds
                                                            ?: R.layout.applovin_native_big,
                                                        customLayoutShimmer
                                                            ?: R.layout.shimmer_native_big
                                                    )
                                                }

                                            }
                                            else -> {
                                                isShowed = ad.show(
                                                    activity,
                                                    lay,
                                                    customLayoutAds
                                                        ?: R.layout.admob_native_small,
                                                    customLayoutShimmer
                                                        ?: R.layout.shimmer_native_small
                                                )
                                                // Small and null sizes fall back to the
                                                // applovin_native_small layout.
                                                if (!isShowed) {
                                                    val adA = ApplovinNative(this@apply)
                                                    adA.show(
                                                        activity,
                                                        lay,
                                                        customLayoutAds
                                                            ?: R.layout.applovin_native_small,
                                                        customLayoutShimmer
                                                            ?: R.layout.shimmer_native_small
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Full and Open under ALL use AdMob only; no AppLovin fallback is
                            // tried for them here.
                            AdFormat.Full -> {
                                AdmobFull(this).show(activity)
                            }
                            AdFormat.Open -> {
                                AdmobOpen(this).show(activity)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * An empty list is ignored and the current table stays; otherwise the table is rebuilt with
     * the same rules as initListAd, dropping nameless entries and keeping the last of any repeated
     * name.
     */
    fun updateConfig(list: List<AdModel>) {
        if (list.isNotEmpty()) {
            try {
                listAd.clear()
                list.forEach { adModel ->
                    adModel.name?.let { name ->
                        listAd[name] = adModel
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sets timeShow on every model now in the table; models put in later by initListAd or
     * updateConfig keep their own values.
     */
    fun updateTimeAds(timeShow: Long) {
        listAd.values.forEach {
            it.timeShow = timeShow
        }
    }

    companion object {
        private const val TAG_AD_ASSET = "ads.json"
        private const val TAG_DEFAULT_OPEN_ADS = "default_open_ads"
        /**
         * Created on first access; Kotlin's default lazy mode synchronizes that creation across
         * threads.
         */
        val instance: AdManager by lazy { AdManager() }

        /** The call form the screens use; the property's own getter keeps the name getInstance on the JVM. */
        @JvmName("instanceForCallers")
        fun getInstance(): AdManager = instance
    }
}
