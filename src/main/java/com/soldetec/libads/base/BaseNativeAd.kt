/*
 * Base class for native ads. Subclasses supply loadAd and a suspending show that takes a style,
 * and can run coroutines through scopeMain on the main dispatcher. loadShimmerNative puts a
 * placeholder into the FrameLayout first.
 */
package com.soldetec.libads.base

import android.app.Activity
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.soldetec.libads.model.AdModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseNativeAd(adModel: AdModel): BaseAd(adModel) {
    abstract fun loadAd(activity: Activity)
    abstract suspend fun show(activity: Activity, viewLayout: FrameLayout, adType:Int, style: Int): Boolean

    private val job = Job()

    val scopeMain = CoroutineScope(Dispatchers.Main + job)

    fun loadShimmerNative(activity: Activity, viewLayout: FrameLayout, layoutLoader: Int) {
        val selectedView = LayoutInflater.from(activity).inflate(layoutLoader, null)

        // This throws ClassCastException unless the inflated root is a ShimmerFrameLayout; unlike
        // the banner version, the placeholder view is not returned.
        val container = selectedView as ShimmerFrameLayout

        viewLayout.removeAllViews()
        viewLayout.addView(container)
    }
}
