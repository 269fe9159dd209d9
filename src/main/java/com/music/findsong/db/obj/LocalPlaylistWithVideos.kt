/*
 * Pairs one playlist with its mutable list of video entries; defaults give an empty pairing.
 */
package com.music.findsong.db.obj

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class LocalPlaylistWithVideos(
    val playlist: LocalPlaylist = LocalPlaylist(),
    val videos: MutableList<LocalPlaylistItem> = mutableListOf()
)
