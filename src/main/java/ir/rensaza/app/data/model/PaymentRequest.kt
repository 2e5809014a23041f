package ir.rensaza.app.data.model

// ─── Payment ─────────────────────────────────────────────────────────────────

data class PaymentRequest(
    val orderId: String,
    val amount: Long,
    val callbackUrl: String
)
