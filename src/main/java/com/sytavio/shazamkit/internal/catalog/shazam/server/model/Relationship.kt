package com.sytavio.shazamkit.internal.catalog.shazam.server.model

/** A song's music-videos relationship, as SongRelationships holds it; nothing reads its fields. */
class Relationship
