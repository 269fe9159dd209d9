package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import od.b_2

/**
 * musicVideos is nullable, so a song may carry no music-videos relationship.
 */
data class SongRelationships(
    @b_2("music-videos") val musicVideos: Relationship?
)
