package ir.rensaza.app.data.model

// ─── Product detail ───────────────────────────────────────────────────────────

data class ProductDetailDto(
    val product: ProductDto,
    val ingredients: List<String>,
    val reviews: List<ReviewDto>,
    val averageRating: Float,
    val reviewCount: Int
)
