package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * dayOfWeek runs 1 = Saturday … 7 = Friday.
 */
@Serializable
data class WorkingHourDto(
    val dayOfWeek: Int,
    val openTime: String,
    val closeTime: String,
    val isActive: Boolean,
)
