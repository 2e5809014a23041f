/*
 * Holds one vendor as decoded by kotlinx.serialization; only id and name are required, and every
 * other field takes its default when the input omits it.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The logo can come in four forms (emoji, URL, base64 or image), and coordinates may be missing
 * because latitude and longitude are nullable.
 */
@Serializable
data class VendorDto(
    val id: Int,
    val name: String,
    val logoEmoji: String = "",
    val logoUrl: String? = null,
    val logoBase64: String? = null,
    val logoImage: String? = null,
    val rating: Double = 0.0,
    val reviewCount: Int = 0,
    val address: String = "",
    val phone: String = "",
    val city: String = "",
    val province: String = "",
    val deliveryTime: String = "۳۰-۴۵ دقیقه",
    val freeDelivery: Boolean = false,
    val discountPercent: Int = 0,
    val isOpen: Boolean = true,
    val isNearby: Boolean = false,
    val distance: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val categories: List<String> = emptyList(),
    val deliveryPrice: Long = 15000
)
