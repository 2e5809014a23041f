/*
 * Describes one cart line as a serializable record of product, price, quantity and optional vendor
 * details.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Defaulted properties may be absent when decoding, while productId, productName and price must be
 * present.
 */
@Serializable
data class CartItemDto(
    val id: Int? = null,
    val productId: Int,
    val productName: String,
    val size: String? = null,
    val price: Long,
    val quantity: Int = 1,
    val image: String? = null,
    val notes: String? = null,
    val totalPrice: Long = 0,
    // Vendor info
    val vendorId: Int? = null,
    val vendorName: String? = null,
    val vendorEmoji: String? = null
)
