/*
 * Holds an order id, a Long total price and a payment URL that defaults to null.
 */
package ir.rensaza.app.data.model

data class OrderResponse(
    val orderId: String,
    val totalPrice: Long,
    val paymentUrl: String? = null
)
