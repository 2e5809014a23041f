/*
 * Serializable login result; isNewUser and nameRequired default to false when missing from the
 * payload.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val token: String,
    val user: UserProfileDto,
    val isNewUser: Boolean = false,
    val nameRequired: Boolean = false,
)
