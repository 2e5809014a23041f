/*
 * Holds one immutable order; omitted progress and remainingMinutes default to zero, and orderType
 * defaults to "delivery".
 */
package ir.rensaza.app.model

data class Order(
    val id: String,
    val restaurantName: String,
    val restaurantEmoji: String = "",
    val items: List<String>,
    val totalPrice: Long,
    val status: OrderStatus,
    val progress: Float = 0f,
    val remainingMinutes: Int = 0,
    val date: String = "",
    val orderType: String = "delivery"
)
