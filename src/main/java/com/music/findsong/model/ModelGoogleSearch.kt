/*
 * Wraps one nullable result string as an immutable data class.
 */
package com.music.findsong.model

import androidx.annotation.Keep

@Keep
data class ModelGoogleSearch(val result: String?)
