/*
 * Carries one address record from the remote API as a kotlinx.serialization data class.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from incoming JSON, but id, userId and address are required
 * for decoding to succeed.
 */
@Serializable
data class AddressDto(
    val id: Int,
    val userId: Int,
    val address: String,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val label: String? = null,
    val isDefault: Boolean = false,
    val isActive: Boolean = true,
    val createdAt: String? = null
)
