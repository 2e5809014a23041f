/*
 * Serializable request body holding a vendor id, ordered items, an address and optional order
 * details.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every field after address has a default, so callers may leave those five fields out.
 */
@Serializable
data class InitPaymentRequest(
    val vendorId: Int,
    val items: List<OrderItemRequest>,
    val address: String,
    val note: String? = null,
    val discountCode: String? = null,
    val deliveryPrice: Long = 0L,
    val orderType: String = "delivery",
    val mobile: String = ""
)
