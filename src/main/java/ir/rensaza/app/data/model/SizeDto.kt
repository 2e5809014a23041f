/*
 * Holds a named size with its price; oldPrice stays null unless supplied.
 */
package ir.rensaza.app.data.model

data class SizeDto(
    val name: String,
    val price: Long,
    val oldPrice: Long? = null
)
