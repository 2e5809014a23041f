/*
 * Serializable request carrying a payment reference id; orderId defaults to 0 when not given.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VerifyPaymentRequest(
    val refId: String,
    val orderId: Int = 0,
)
