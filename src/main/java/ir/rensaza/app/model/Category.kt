/*
 * Immutable category record whose icon is an emoji string or an optional resource id.
 */
package ir.rensaza.app.model

data class Category(
    val id: String,
    val name: String,
    val emoji: String = "",
    val iconRes: Int? = null
)
