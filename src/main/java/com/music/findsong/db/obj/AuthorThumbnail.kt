package com.music.findsong.db.obj

import androidx.annotation.Keep

/**
 * @Keep holds its class and field names unchanged for the JSON converter.
 */
@Keep
data class AuthorThumbnail(
    val url: String,
    val width: Int,
    val height: Int
)
