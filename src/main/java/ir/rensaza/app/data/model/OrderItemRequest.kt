package ir.rensaza.app.data.model

// ─── Order ───────────────────────────────────────────────────────────────────

data class OrderItemRequest(
    val productId: String,
    val sizeName: String,
    val quantity: Int
)
