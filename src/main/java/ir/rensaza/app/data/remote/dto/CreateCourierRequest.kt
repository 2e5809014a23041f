/*
 * Serializable payload holding a courier's name, phone and vehicle type, which has a default
 * value.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateCourierRequest(
    val name: String,
    val phone: String,
    val vehicleType: String = "موتور"
)
