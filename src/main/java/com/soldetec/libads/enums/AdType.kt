/*
 * Lists the ad network choices an AdModel can target; it defaults to ALL.
 */
package com.soldetec.libads.enums

import androidx.annotation.Keep

@Keep
enum class AdType {
    ALL, Applovin, Admob, None
}
