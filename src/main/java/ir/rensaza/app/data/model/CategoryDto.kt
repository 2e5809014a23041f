/*
 * Holds a category's id, name and emoji, with showOnHome defaulting to true.
 */
package ir.rensaza.app.data.model

data class CategoryDto(
    val id:         String,
    val name:       String,
    val emoji:      String,
    val showOnHome: Boolean = true,
)
