/*
 * Immutable menu record; unless given otherwise, an item is active, has no suggested items and
 * sorts at order 0.
 */
package ir.rensaza.app.model

data class AdminMenuItem(
    val id: String,
    val name: String,
    val description: String,
    val ingredients: List<String>,
    val imageEmoji: String,
    val category: String,
    val sizes: List<FoodSize>,
    val isActive: Boolean = true,
    val suggestedItems: List<String> = emptyList(),
    val order: Int = 0
)
