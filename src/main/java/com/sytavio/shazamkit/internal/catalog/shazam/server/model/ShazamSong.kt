package com.sytavio.shazamkit.internal.catalog.shazam.server.model

/** One song of a catalogue answer, as ShazamSongs keys it; nothing reads its fields. */
class ShazamSong
