package ir.rensaza.app.ui.home

/**
 * oldPrice and sizeName default to null, so a card may carry only finalPrice.
 */
private data class ProductCardPrice(
    val finalPrice: Long,
    val oldPrice: Long? = null,
    val sizeName: String? = null
)
