/*
 * Lists the ad formats an AdModel can declare.
 */
package com.soldetec.libads.enums

import androidx.annotation.Keep

@Keep
enum class AdFormat {
    Native, Full, Open, Banner, Reward
}
