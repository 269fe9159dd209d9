/*
 * Holds the parsed songs as a map from string keys to ShazamSong values.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

data class ShazamSongs(
    val shazamSongs: Map<String, ShazamSong>
)
