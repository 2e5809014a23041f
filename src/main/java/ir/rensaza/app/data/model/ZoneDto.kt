package ir.rensaza.app.data.model

/**
 * id is a String, unlike the Int ids that RensazaApi paths use.
 */
data class ZoneDto(
    val id: String,
    val name: String,
    val deliveryPrice: Long,
)
