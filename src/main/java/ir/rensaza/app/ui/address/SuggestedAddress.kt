package ir.rensaza.app.ui.address

/**
 * A suggested address with its coordinates.
 */
data class SuggestedAddress(
    val title: String,
    val address: String,
    val lat: Double,
    val lng: Double
)
