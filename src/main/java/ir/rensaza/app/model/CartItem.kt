/*
 * Immutable record of one cart line, tying a food item and size to a price and quantity.
 */
package ir.rensaza.app.model

data class CartItem(
    val id: String,
    val foodId: String,
    val name: String,
    val size: String,
    val price: Long,
    val quantity: Int,
    val imageEmoji: String,
    val ingredients: String = ""
)
