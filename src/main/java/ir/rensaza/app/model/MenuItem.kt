/*
 * Immutable description of one menu entry: pricing, image sources, badge, vendor and category
 * labels, size options, stock, and popularity and order counters. Every field except id, name and
 * price has a default.
 */
package ir.rensaza.app.model

/**
 * Being a data class, its equality, hashCode and copy cover every field, including the sizes list.
 */
data class MenuItem(
    val id: String,
    val name: String,
    val description: String = "",
    val price: Long,
    val oldPrice: Long? = null,
    val imageEmoji: String = "",
    val imageUrl: String? = null,
    val imageBase64: String? = null,
    val badge: String = "",
    val badgeColor: String? = null,
    val vendorName: String = "",
    val vendorEmoji: String = "",
    val categoryName: String = "",
    val isMultiSize: Boolean = false,
    val sizes: List<FoodSize> = emptyList(),
    val stockQuantity: Int = 0,
    val isPopular: Boolean = false,
    val isEconomic: Boolean = false,
    val popularSizeName: String? = null,
    val orderCount: Int = 0,
    val vendorIsOpen: Boolean? = null
)
