/*
 * Immutable size option with a name, a price, an optional earlier price and an active flag that
 * defaults to true.
 */
package ir.rensaza.app.model

data class FoodSize(
    val name: String,
    val price: Long,
    val oldPrice: Long? = null,
    val isActive: Boolean = true
)
