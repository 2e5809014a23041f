/*
 * Serializable profile-update request body; name and address both default to null, so callers may
 * set just one.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileRequest(
    val name: String? = null,
    val address: String? = null
)
