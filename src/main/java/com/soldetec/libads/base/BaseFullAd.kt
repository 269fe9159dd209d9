/*
 * Base class for full-screen ads. Its isAllowShow reads a last-show time and a showing flag kept
 * in the companion object, so every subclass instance shares them.
 */
package com.soldetec.libads.base

import android.app.Activity
import com.soldetec.libads.model.AdModel

abstract class BaseFullAd(adModel: AdModel): BaseAd(adModel) {
    abstract fun load(activity: Activity, listener: BaseAdLoaderListener? = null)
    open fun load(activity: Activity){
        load(activity, null)
    }
    abstract fun show(activity: Activity)

    fun isAllowShow(): Boolean {
        // With timeShow 15000 and a show at 100000 ms, a check at 110000 ms sees only 10000 ms
        // elapsed and returns false.
        return (timeShowAd == -1L) || (System.currentTimeMillis() - timeShowAd >= adModel.timeShow && !isAdShowed)
    }

    companion object{
        var isAdShowed = false
        var timeShowAd: Long = -1
    }
}
