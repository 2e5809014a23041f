/*
 * Holds one order's customer, items, total price, status, address and date, plus an optional
 * courier.
 */
package ir.rensaza.app.data.model

/**
 * Note and discount code default to empty strings, while courier id and name default to null.
 */
data class AdminOrderDto(
    val id: String,
    val userId: String,
    val userName: String,
    val customerPhone: String,
    val items: List<String>,
    val totalPrice: Long,
    val status: String,
    val address: String,
    val date: String,
    val note: String = "",
    val discountCode: String = "",
    val courierId: String? = null,
    val courierName: String? = null
)
