/*
 * Carries one ad slot's settings: format, name, network choice, per-network IDs and cached ad
 * instances. It also holds timeShow, the minimum number of milliseconds between shows that
 * isAllowShow checks.
 */
package com.soldetec.libads.model

import androidx.annotation.Keep
import com.soldetec.libads.base.BaseAd
import com.soldetec.libads.enums.AdFormat
import com.soldetec.libads.enums.AdType

@Keep
class AdModel {
    var adFormat: AdFormat? = null
    var name: String? = null

    var adType: AdType = AdType.ALL

    var idAdApplovin: String? = null
        set(value) {
            field = value
        }

    var idAdmob: String? = null
        set(value) {
            field = value
        }

    var isAllowLoadNext: Boolean = true

    /**
     * maxAds and isEnable are vals, fixed at 1 and true.
     */
    val maxAds: Int = 1
    val isEnable: Boolean = true

    var cacheAdApplovin: BaseAd? = null
    var cacheAdMob: BaseAd? = null
    var isNativeCache: Boolean = false
        private set

    var timeShow: Long = 15000

}
