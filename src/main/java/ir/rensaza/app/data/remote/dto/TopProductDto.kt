package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * DTO for a top-selling product.
 */
@Serializable
data class TopProductDto(
    val name: String,
    val count: Int,
    val emoji: String
)
