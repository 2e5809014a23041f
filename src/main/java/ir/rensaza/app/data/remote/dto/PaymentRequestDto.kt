/*
 * Serializable payment request tying an amount to an order id, with callbackUrl defaulting to null
 * when not given.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentRequestDto(
    val orderId: Int,
    val amount: Long,
    val callbackUrl: String? = null,
)
