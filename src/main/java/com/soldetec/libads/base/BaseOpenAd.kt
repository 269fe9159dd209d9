/*
 * Base class for app-open ads, shaped like the full-screen base. isAllowShow applies the same rule
 * but uses its own companion time and flag, kept apart from BaseFullAd's, and show accepts an
 * optional BaseAdShowedListener.
 */
package com.soldetec.libads.base

import android.app.Activity
import com.soldetec.libads.model.AdModel

abstract class BaseOpenAd(adModel: AdModel): BaseAd(adModel) {
    abstract fun load(activity: Activity, listener: BaseAdLoaderListener? = null)
    open fun load(activity: Activity){
        load(activity, null)
    }
    abstract fun show(activity: Activity, listener: BaseAdShowedListener? = null)

    fun isAllowShow(): Boolean {
        return (timeShowAd == -1L) || (System.currentTimeMillis() - timeShowAd >= adModel.timeShow && !isAdShowed)
    }

    companion object{
        var isAdShowed = false
        var timeShowAd: Long = -1
    }
}
