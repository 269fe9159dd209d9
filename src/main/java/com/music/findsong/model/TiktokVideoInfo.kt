/*
 * Holds a video's link fields and can be serialized both with kotlinx.serialization and as
 * java.io.Serializable.
 */
package com.music.findsong.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
class TiktokVideoInfo : java.io.Serializable {
    var nowm: String? = null
    var wm: String? = null
    var music: String? = null
    var url: String? = null

    /**
     * Sets url and returns this object, so calls can be chained.
     */
    @Keep
    fun setUrl(url: String?): TiktokVideoInfo {
        this.url = url
        return this
    }
}
