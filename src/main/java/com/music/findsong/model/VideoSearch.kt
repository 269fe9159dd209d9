/*
 * Models one video search entry as a tree of nested inner classes and turns it into a
 * LocalPlaylistItem for storing. Fields are read-only with null defaults, and no code here assigns
 * them, so their values must be filled in from outside the constructor. convertToLocalItem first
 * copies the flat fields, then walks the thumbnail list and the byline runs, each inside its own
 * try block.
 */
package com.music.findsong.model

import androidx.annotation.Keep
import com.music.findsong.db.obj.LocalPlaylistItem

@Keep
class VideoSearch {
    private val channelTitle: String? = null
    private val id: String? = null
    private val length: Length? = null
    private val thumbnail: Thumbnail? = null
    private val title: String? = null
    private val shortBylineText: ShortBylineText? = null
    private var isLive = false
    private lateinit var type: String

    @Keep
    inner class Length {
        val simpleText: String? = null
        private val accessibility: Accessibility? = null
    }

    @Keep
    inner class Accessibility {
        private val accessibilityData: AccessibilityData? = null

        @Keep
        inner class AccessibilityData {
            private val label: String? = null
        }
    }

    @Keep
    inner class Thumbnail {
        val thumbnails: List<ThumbnailInfo>? = null

        @Keep
        inner class ThumbnailInfo {
            private val height = 0
            val url: String? = null
            private val width = 0
        }
    }

    @Keep
    inner class ShortBylineText {
        val runs: List<ShortBylineTextRun>? = null

        @Keep
        inner class ShortBylineTextRun {
            val navigationEndpoint: NavigationEndpoint? = null
            private val text: String? = null

            @Keep
            inner class NavigationEndpoint {
                val browseEndpoint: BrowseEndpoint? = null
                private val clickTrackingParams: String? = null
                private val commandMetadata: CommandMetadata? = null

                @Keep
                inner class CommandMetadata {
                    private val webCommandMetadata: WebCommandMetadata? = null
                }
                @Keep
                inner class BrowseEndpoint{
                    val browseId: String? = null
                    private val canonicalBaseUrl: String? = null
                }
                @Keep
                inner class WebCommandMetadata {
                    private val apiUrl: String? = null
                    private val rootVe = 0
                    private val url: String? = null
                    private val webPageType: String? = null
                }
            }
        }
    }

    /**
     * Throws if id is null, because videoId takes it with !!; every other field may be null. The
     * item's type is always 0.
     */
    fun convertToLocalItem(): LocalPlaylistItem {
        return LocalPlaylistItem().apply {
            type = 0L
            title = this@VideoSearch.title
            videoId = this@VideoSearch.id!!
            uploader = channelTitle
            duration = length?.simpleText
            // Thumbnail indexes 0, 1 and 2 map to low, default and high. A failure keeps whatever
            // was set before it: with two thumbnails, low and default are filled and high stays
            // unset.
            try {
                thumbnailLowUrl = thumbnail!!.thumbnails!![0].url
                thumbnailDefaultUrl = thumbnail.thumbnails!![1].url
                thumbnailHighUrl = thumbnail.thumbnails[2].url
            } catch (ignored: Exception) {
            }
            // Takes browseId from the first byline run. If any link is missing, the exception is
            // printed and uploaderAvatar stays unset.
            try {
                uploaderAvatar = shortBylineText!!.runs!![0].navigationEndpoint!!.browseEndpoint!!.browseId
            }catch (e: Exception){
                e.printStackTrace()
            }

        }
    }
}
