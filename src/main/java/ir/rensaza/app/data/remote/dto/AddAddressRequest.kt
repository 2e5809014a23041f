/*
 * Carries a new address with optional coordinates and label; isDefault is false unless set.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AddAddressRequest(
    val address: String,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val label: String? = null,
    val isDefault: Boolean = false
)
