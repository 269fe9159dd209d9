/*
 * Immutable record describing a YouTube channel: author identity, thumbnails, subscriber figures,
 * description and status flags, with banners and tags left untyped as Any?.
 */
package com.music.findsong.db.obj

import androidx.annotation.Keep

@Keep
data class YouTubeChannel(
    val author: String,
    val authorId: String,
    val authorUrl: String,
    val authorBanners: Any?,
    val authorThumbnails: List<AuthorThumbnail>?,
    val subscriberText: String,
    val subscriberCount: Int,
    val description: String,
    val isFamilyFriendly: Boolean,
    val isVerified: Boolean,
    val isOfficialArtist: Boolean,
    val tags: Any?,
    val channelIdType: Int
)
