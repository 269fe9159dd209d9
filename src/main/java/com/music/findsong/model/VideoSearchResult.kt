/*
 * Holds one page of video search items and the next-page reference.
 */
package com.music.findsong.model

import androidx.annotation.Keep

@Keep
class VideoSearchResult {
    val items: List<VideoSearch>? = null
    val nextPage: NextPage? = null
}
