/*
 * Holds a url and fileName pair decoded with kotlinx.serialization.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails when either key is missing.
 */
@Serializable
data class UploadResponse(
    val url: String,
    val fileName: String
)
