/*
 * Carries the order's items and address id, while note and discountCode may be omitted.
 */
package ir.rensaza.app.data.model

data class CreateOrderRequest(
    val items:        List<OrderItemRequest>,
    val addressId:    String,
    val note:         String = "",
    val discountCode: String = ""
)
