/*
 * Serializable order payload carrying vendor, items and address, with optional note, discount
 * code, delivery price and order type.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Fields left out by the caller default to null, a zero delivery price and the "delivery" order
 * type.
 */
@Serializable
data class PlaceOrderRequest(
    val vendorId: Int,
    val items: List<OrderItemRequest>,
    val address: String,
    val note: String? = null,
    val discountCode: String? = null,
    val deliveryPrice: Long = 0,
    val orderType: String = "delivery"
)
