/*
 * Carries a vendor's settings for kotlinx.serialization: logo in three optional forms, open flag,
 * delivery prices and working hours.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every field except vendorId has a default, so decoding tolerates missing keys but fails without
 * vendorId.
 */
@Serializable
data class VendorSettingsDto(
    val id: Int? = null,
    val vendorId: Int,
    val logoUrl: String? = null,
    val logoBase64: String? = null,
    val logoImage: String? = null,
    val isOpen: Boolean = true,
    val deliveryPrice: Long = 0L,
    val freeDeliveryThreshold: Long = 0L,
    val workingHours: List<WorkingHourDto> = emptyList(),
)
