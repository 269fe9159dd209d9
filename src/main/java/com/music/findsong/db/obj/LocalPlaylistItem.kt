/*
 * Holds one saved video of a local playlist, with its playlist id, display details, thumbnail
 * links, duration and type.
 */
package com.music.findsong.db.obj

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an empty entry can be built first.
 */
@Serializable
@Keep
data class LocalPlaylistItem(
    val id: Int = 0,
    var playlistId: Int = 0,
    var videoId: String = "",
    var title:String? = null,
    var uploadDate: String? = null,
    var uploader: String? = null,
    var uploaderAvatar: String? = null,
    var thumbnailLowUrl: String? = null,
    var thumbnailDefaultUrl: String? = null,
    var thumbnailHighUrl: String? = null,
    var duration: String? = null,
    var type: Long = 0,
    var uploaderAvatarLink: String? = null
)
