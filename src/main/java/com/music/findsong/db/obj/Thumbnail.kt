/*
 * Immutable value pairing an image URL with its quality label and pixel size.
 */
package com.music.findsong.db.obj

import androidx.annotation.Keep

@Keep
data class Thumbnail(
    val quality: String,
    val url: String,
    val width: Int,
    val height: Int
)
