/*
 * Decoded payment reply: success is required, and the other fields may be absent and then decode
 * as null.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentResponseDto(
    val success: Boolean,
    val paymentUrl: String? = null,
    val refId: String? = null,
    val trackId: String? = null,
    val message: String? = null
)
