/*
 * Immutable delivery zone carrying its own delivery price and an optional coordinates string.
 */
package ir.rensaza.app.model

data class Zone(
    val id: String,
    val name: String,
    val deliveryPrice: Long,
    val coordinates: String = ""
)
