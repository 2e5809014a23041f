/*
 * Carries address text plus optional latitude and longitude, both null when omitted.
 */
package ir.rensaza.app.data.model

data class AddAddressRequest(
    val address: String,
    val lat: Double? = null,
    val lng: Double? = null,
)
