package ir.rensaza.app.ui.home

import ir.rensaza.app.model.MenuItem

/**
 * oldPrice and sizeName default to null, so a card may carry only finalPrice.
 */
data class ProductCardPrice(
    val finalPrice: Long,
    val oldPrice: Long? = null,
    val sizeName: String? = null
)

/**
 * The price a card shows: a multi-size item shows its size named popularSizeName, else its
 * cheapest active size; any other item shows its own price.
 */
internal fun cardPriceOf(item: MenuItem): ProductCardPrice {
    val active = item.sizes.filter { it.isActive }
    val size = if (item.isMultiSize) active.find { it.name == item.popularSizeName } ?: active.minByOrNull { it.price } else null
    return if (size != null) ProductCardPrice(size.price, size.oldPrice, size.name) else ProductCardPrice(item.price, item.oldPrice)
}
