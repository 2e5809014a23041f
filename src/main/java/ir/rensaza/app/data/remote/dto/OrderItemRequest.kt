/*
 * Carries one ordered product line as a kotlinx-serializable request body, with size defaulting to
 * null when not given.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class OrderItemRequest(
    val productId: Int,
    val productName: String,
    val size: String? = null,
    val quantity: Int,
    val price: Long,
)
