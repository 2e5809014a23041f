/*
 * Vendor card data for a category screen that combines vendor details with a review-based rating
 * and the number of listed products. Its defaults are zero, false, empty or open.
 */
package ir.rensaza.app.ui.category

data class CategoryVendor(
    val id: Int,
    val name: String,
    val logoUrl: String? = null,
    val logoBase64: String? = null,
    val logoImage: String? = null,
    val rating: Double = 0.0,
    val reviewCount: Int = 0,
    val productCount: Int = 0,
    val discountPercent: Int = 0,
    val freeDelivery: Boolean = false,
    val deliveryPrice: Long = 0L,
    val isOpen: Boolean = true,
    val address: String = "",
    val city: String = ""
)
