/*
 * Serializable body holding one trackId string, required because it has no default.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CancelPaymentRequest(
    val trackId: String
)
