/*
 * Holds an address's id and text, with optional lat and lng that default to null.
 */
package ir.rensaza.app.data.model

data class AddressDto(
    val id: String,
    val address: String,
    val lat: Double? = null,
    val lng: Double? = null,
)
