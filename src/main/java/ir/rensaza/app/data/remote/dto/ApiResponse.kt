package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Envelope of every endpoint: callers check success and a non-null data, else show message.
 */
@Serializable
data class ApiResponse<T>(
    val success: Boolean = false,
    val data: T? = null,
    val message: String? = null,
)
