/*
 * Immutable order record for admin views; phone, note and discount code default to empty, and
 * courierId to null.
 */
package ir.rensaza.app.model

data class AdminOrder(
    val id: String,
    val userId: String,
    val userName: String,
    val items: List<String>,
    val totalPrice: Long,
    val status: OrderStatus,
    val address: String,
    val date: String,
    val deliveryTime: String = "۳۰ دقیقه",
    val customerPhone: String = "",
    val note: String = "",
    val discountCode: String = "",
    val courierId: String? = null
)
