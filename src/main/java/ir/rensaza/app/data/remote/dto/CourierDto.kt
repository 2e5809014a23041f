/*
 * Serializable courier record; when decoded input omits them, the active flag defaults to true and
 * vehicle type to a fixed string.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CourierDto(
    val id: Int,
    val name: String,
    val phone: String,
    val isActive: Boolean = true,
    val vehicleType: String = "موتور"
)
