/*
 * Serializable playlist record whose six fields all have defaults; @Keep holds its names
 * unchanged.
 */
package com.music.findsong.db.obj

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class LocalPlaylist(
    val id: Int = 0,
    var name: String = "",
    var thumbnailUrl: String = "",
    var artist: String = "",
    var query: String = "",
    var type: Int = 0,
)
