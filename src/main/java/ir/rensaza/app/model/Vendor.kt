/*
 * Immutable record of one vendor's listing data: several optional logo forms, rating, delivery
 * terms, categories and open/nearby flags. Every field but id and name has a default.
 */
package ir.rensaza.app.model

/**
 * As a data class, equality spans all seventeen properties, so vendors sharing an id but differing
 * in rating are unequal.
 */
data class Vendor(
    val id: Int,
    val name: String,
    val logoEmoji: String = "",
    val logoUrl: String? = null,
    val logoBase64: String? = null,
    val logoImage: String? = null,
    val rating: Double = 0.0,
    val reviewCount: Int = 0,
    val deliveryTime: Int = 30,
    val discountPercent: Int = 0,
    val freeDelivery: Boolean = false,
    val categories: List<String> = emptyList(),
    val isOpen: Boolean = true,
    val isNearby: Boolean = false,
    val address: String = "",      // آدرس رستوران
    val distance: String = "",     // فاصله مثلاً "۱.۲ کیلومتر"
    val deliveryPrice: Long = 15000L  // هزینه پیک
)
