package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import od.b_2

/**
 * The uri may be absent or null, so callers must handle null.
 */
data class Signature(
    @b_2("uri") val uri: String?
)
