/*
 * Immutable record of one video entry: identifiers, author links, a list of Thumbnail values,
 * counts, timing text and flags; defaults let callers leave optional fields out.
 */
package com.music.findsong.db.obj

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class; linkAuthorUrl is its only
 * mutable field.
 */
@Keep
data class VideoTrendingYoutube(
    val videoId: String,
    val title: String,
    val type: String = "",
    val author: String,
    val authorId: String,
    val authorUrl: String,
    var linkAuthorUrl: String? = null,
    val videoThumbnails: List<Thumbnail>,
    val description: String = "",
    val viewCount : Long = 0L,
    val published: Long,
    val publishedText: String,
    val lengthSeconds: Int,
    val liveNow: Boolean = false,
    val paid: Boolean = false,
    val premium: Boolean = false,
    val isUpcoming: Boolean = false,
    val timeText : String,
    val isCreatorOnRise: Boolean = false,
    val isVerified: Boolean = false,
    val isVerifiedArtist: Boolean = false,
    val isShort: Boolean = false
)
