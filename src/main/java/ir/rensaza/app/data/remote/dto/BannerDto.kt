package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Keys missing from the payload fall back to defaults: no image, active, and sort order zero.
 */
@Serializable
data class BannerDto(
    val id: Int,
    val image: String? = null,
    val imageUrl: String? = null,
    val imageBase64: String? = null,
    val isActive: Boolean = true,
    val sortOrder: Int = 0
) {
    // Fixed values without backing fields, so they are not serialized
    val title: String get() = ""
    val subtitle: String get() = ""
    val emoji: String get() = ""
    val link: String? get() = null
}
