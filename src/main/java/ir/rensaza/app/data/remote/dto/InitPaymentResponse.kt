/*
 * Holds the server's reply to a payment-initiation request as nullable or defaulted fields.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Keys missing from the reply take these defaults, so an absent orderType decodes as "delivery".
 */
@Serializable
data class InitPaymentResponse(
    val trackId: String? = null,
    val paymentUrl: String? = null,
    val pendingOrderId: Int? = null,
    val finalAmount: Long = 0,
    val orderType: String = "delivery",
    val alreadyExists: Boolean = false
)
