/*
 * Holds one order decoded by kotlinx.serialization, with nested OrderItemDto items; id, userId,
 * vendorId, status, totalAmount, finalAmount, address and paymentStatus have no defaults, so a
 * missing key fails decoding.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Defaults fill in only absent keys; an explicit null for orderType fails decoding unless
 * coerceInputValues is enabled.
 */
@Serializable
data class OrderDto(
    val id: Int,
    val userId: Int,
    val vendorId: Int,
    val vendorName: String? = null,
    val vendorEmoji: String? = null,
    val status: String,
    val totalAmount: Long,
    val discountAmount: Long = 0L,
    val finalAmount: Long,
    val deliveryPrice: Long = 0L,
    val address: String,
    val note: String? = null,
    val discountCode: String? = null,
    val paymentStatus: String,
    val items: List<OrderItemDto> = emptyList(),
    val createdAt: String? = null,
    val preparationTime: Int? = null,
    val confirmedAt: String? = null,
    val estimatedDeliveryAt: String? = null,
    val deliveredAt: String? = null,
    val remainingSeconds: Long? = null,
    val customerName: String? = null,
    val customerPhone: String? = null,
    val orderType: String = "delivery"
)
