/*
 * Base class for banner ads. Subclasses implement the suspending show and can run work in
 * scopeMain on the main thread. loadShimmerNative first puts a shimmer placeholder into the target
 * FrameLayout, replacing whatever it held.
 */
package com.soldetec.libads.base

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.soldetec.libads.model.AdModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseBannerAd(adModel: AdModel): BaseAd(adModel) {
    abstract suspend fun show(activity: Activity, viewLayout: FrameLayout, adType:Int): Boolean

    private val job = Job()

    val scopeMain = CoroutineScope(Dispatchers.Main + job)

    fun loadShimmerNative(activity: Activity, viewLayout: FrameLayout, layoutLoader: Int): View {
        val selectedView = LayoutInflater.from(activity).inflate(layoutLoader, null)

        // The cast throws ClassCastException unless the inflated layout's root view is a
        // ShimmerFrameLayout.
        val container = selectedView as ShimmerFrameLayout

        viewLayout.removeAllViews()
        viewLayout.addView(container)

        return container
    }
}
