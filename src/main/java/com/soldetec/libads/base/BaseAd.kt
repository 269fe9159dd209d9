/*
 * Defines the shared base for every ad wrapper, holding its AdModel and the load and show callback
 * contracts.
 */
package com.soldetec.libads.base

import com.soldetec.libads.model.AdModel

abstract class BaseAd(
     var adModel: AdModel
){
    var loadTime: Long = -1

    interface BaseAdLoaderListener{
        fun onLoaded()
        fun onError()
    }

    interface BaseAdShowedListener{
        fun onAdShowed()
        fun onError()
    }
}
