/*
 * Mutable description of one media format, with snake_case fields for codec, bitrate, resolution
 * and DRM. Several fields are private with no accessors, so only the public ones can be read or
 * set from outside; numbers start at 0, flags at false and objects at null.
 */
package com.music.findsong.model

import androidx.annotation.Keep

@Keep
class MusicInformation {

    var format_id: String? = null

    var url: String? = null

    private var format: String? = null

    var language: String? = null

    private var protocol: String? = null

    var preference: Map<String,Any>? = null

    var quality: Int = 0

    var source_preference:Int = 0

    var language_preference:Int  = 0

    private var abr: Double = 0.0

    private var acodec: String? = null

    var asr:Int = 0

    var audio_channels: Int = 0

    private var audio_ext: String? = null

    private var http_headers:  Map<String,String>? = null

    var tbr: Double = 0.0

    var filesize: Int = 0

    var ext: String? = null

    private var resolution: String? = null

    var width: Int? = null

    var height: Int? = null

    private var aspect_ratio: Int? = null

    var fps: Int? = null

    private var dynamic_range:  Int? = null

    /**
     * The property keeps its is prefix, so its JVM getter is isHas_drm() and its setter is
     * setHas_drm().
     */
    var isHas_drm: Boolean = false

    private var container: String? = null

    var format_note: String? = null

    private var video_ext: String? = null

    private var vcodec: String? = null

    private var downloader_options: Map<String,Any>? = null

}
