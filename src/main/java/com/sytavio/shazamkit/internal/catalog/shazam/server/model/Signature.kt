/*
 * Gson fills the nullable uri from the JSON field "uri".
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.annotations.SerializedName

data class Signature(
    @SerializedName("uri") val uri: String?
)
