/*
 * Serializable request body with one required status string, which has no default value.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateStatusRequest(
    val status: String
)
