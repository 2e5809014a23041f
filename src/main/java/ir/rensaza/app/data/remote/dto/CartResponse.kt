/*
 * Carries a cart payload decoded with kotlinx.serialization, holding its line items and price
 * totals.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * When a field with a default is missing from the input, the default applies, such as
 * deliveryPrice 15000.
 */
@Serializable
data class CartResponse(
    val items: List<CartItemDto>,
    val totalItems: Int,
    val subtotal: Long,
    val discountAmount: Long = 0,
    val totalPrice: Long,
    val vendorId: Int? = null,
    val deliveryPrice: Long = 15_000L,
    val freeDeliveryThreshold: Long = 0L,
)
