/*
 * Mutable track holder; isOnline defaults to false and marks online items, while every other field
 * stays null until set.
 */
package com.music.findsong.model

import androidx.annotation.Keep

@Keep
class MediaItem {
    var id: Long? = null
    var name: String? = null
    var artist: String? = null
    var duration: Long? = null
    var path: String? = null
    var size: Long? = null
    var createTime: Long? = null
    var isOnline: Boolean = false
    var thumbnailInfo: String? = null
    var videoId: String? = null

}
