/*
 * Enumerates three size options for native ads.
 */
package com.soldetec.libads.enums

import androidx.annotation.Keep

@Keep
enum class NativeSize {
    Small, Medium, Big
}
