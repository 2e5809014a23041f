/*
 * Serializable payload holding a vendor user's full name, phone and password, with the role
 * defaulting to "orders_only".
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CreateVendorUserRequest(
    val fullName: String,
    val phone: String,
    val password: String,
    val role: String = "orders_only"
)
