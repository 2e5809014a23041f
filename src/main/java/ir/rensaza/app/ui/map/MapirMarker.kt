package ir.rensaza.app.ui.map

/**
 * نگهدارنده داده یک مارکر روی نقشه مپ ایر.
 */
data class MapirMarker(
    val id: String,
    val lat: Double,
    val lng: Double,
    val title: String? = null,
    val snippet: String? = null
)
