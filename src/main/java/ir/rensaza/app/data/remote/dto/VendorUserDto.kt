/*
 * Serializable user record tied to a vendor by vendorId, with username, full name, phone, role
 * text and an active flag.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VendorUserDto(
    val id: Int,
    val vendorId: Int,
    val username: String,
    val fullName: String,
    val phone: String,
    val role: String,
    val isActive: Boolean,
)
