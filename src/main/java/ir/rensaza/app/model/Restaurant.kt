/*
 * Immutable restaurant listing keeping delivery price, time and distance as text; defaults to open
 * with zero discount.
 */
package ir.rensaza.app.model

data class Restaurant(
    val id: String,
    val name: String,
    val categories: List<String>,
    val rating: Float,
    val reviewCount: Int,
    val deliveryPrice: String,
    val deliveryTime: String,
    val distance: String,
    val isOpen: Boolean = true,
    val discountPercent: Int = 0,
    val coverEmoji: String,
    val logoEmoji: String
)
