/*
 * Address update body in which every field is nullable and defaults to null.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateAddressRequest(
    val address: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val label: String? = null,
    val isDefault: Boolean? = null,
)
