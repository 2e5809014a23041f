/*
 * Serializable order line item; productId and size are nullable and default to null when omitted.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderItemDto(
    val productId: Int? = null,
    val productName: String,
    val size: String? = null,
    val quantity: Int,
    val price: Long,
)
