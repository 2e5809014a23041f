/*
 * Decoded payment status of one order: refId and message may be missing and then stay null.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentStatusDto(
    val orderId: Int,
    val status: String,
    val amount: Long,
    val refId: String? = null,
    val message: String? = null
)
