/*
 * Immutable record of one media stream's format details: URL, codec, MIME type, bitrate, init and
 * index offsets, dimensions, frame rate and content length.
 */
package com.music.findsong.model

import androidx.annotation.Keep

@Keep
data class AudioInfo(
    val url: String,
    val format: String,
    val quality: String,
    val mimeType: String,
    val codec: String,
    val videoOnly: Boolean,
    val bitrate: Int,
    val initStart: Int,
    val initEnd: Int,
    val indexStart: Int,
    val indexEnd: Int,
    val width: Int,
    val height: Int,
    val fps: Int,
    val contentLength: Int
)
