package com.music.findsong.db.obj

import androidx.annotation.Keep

/**
 * Kept through shrinking so its class and field names stay unchanged.
 */
@Keep
data class AuthorThumbnail(
    val url: String,
    val width: Int,
    val height: Int
)
