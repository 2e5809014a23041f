package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * قرارداد پیکربندی فروشنده ارسال شده به بک‌اِند
 */
@Serializable
data class UpdateVendorSettingsRequest(
    val logoBase64: String? = null,
    val logoImage: String? = null,
    val isOpen: Boolean? = null,
    val workingHours: List<WorkingHourDto>? = null
)
