/*
 * Gson maps the JSON key "music-videos" onto the nullable musicVideos relationship.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

data class SongRelationships(
    @SerializedName("music-videos") val musicVideos: Relationship?
)
