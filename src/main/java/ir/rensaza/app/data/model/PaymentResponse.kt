/*
 * Holds a success flag, plus a payment URL and refId that both default to null.
 */
package ir.rensaza.app.data.model

data class PaymentResponse(
    val success: Boolean,
    val paymentUrl: String? = null,
    val refId: String? = null
)
