/*
 * Serializable request body for adding a product, with optional size and notes; quantity defaults
 * to one.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AddToCartRequest(
    val productId: Int,
    val size: String? = null,
    val quantity: Int = 1,
    val notes: String? = null,
)
