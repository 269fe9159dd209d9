// Stand-in for Play Billing's inner helpers (see ../../../../../../billingcore/BillingClientCore.kt): logging, bundle
// reading, the extra-params bundle, checkNotNull, and the immutable-list and iterable helpers.
package com.google.android.gms.internal.play_billing

import android.os.Bundle
import android.util.Log
import billingcore.PurchaseFlowParams

object zzb {
    @JvmStatic
    fun zzo(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun zzp(tag: String, message: String, e: Throwable) {
        Log.w(tag, message, e)
    }

    /** The response code of a service answer. */
    @JvmStatic
    fun zzb(bundle: Bundle?, tag: String): Int = bundle?.getInt("RESPONSE_CODE", 6) ?: 6

    /** The debug message of a service answer. */
    @JvmStatic
    fun zzk(bundle: Bundle?, tag: String): String = bundle?.getString("DEBUG_MESSAGE") ?: ""

    /** The extra-params bundle of a buy intent request. */
    @JvmStatic
    fun zzf(params: PurchaseFlowParams, apiV9: Boolean, flag: Int, option: Int, clientVersion: String) = Bundle()
}

object zzm {
    @JvmStatic
    fun <T> zzc(value: T?, message: String): T = value ?: throw NullPointerException(message)
}

object zzu {
    @JvmStatic
    fun <T> zzl(): List<T> = emptyList()

    @JvmStatic
    fun <T> zzk(list: Collection<T>): List<T> = list.toList()
}

object zzz {
    @JvmStatic
    fun <T> zza(iterable: Iterable<T>, default: T?): T? = iterable.firstOrNull() ?: default
}
