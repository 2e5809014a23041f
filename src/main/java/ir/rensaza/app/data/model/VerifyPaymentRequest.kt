package ir.rensaza.app.data.model

/**
 * Both ids are strings here. RensazaApi.verifyPayment takes the dto class instead.
 */
data class VerifyPaymentRequest(
    val refId: String,
    val orderId: String,
)
