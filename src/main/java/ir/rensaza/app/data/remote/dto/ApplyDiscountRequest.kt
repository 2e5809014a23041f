/*
 * Serializable request body holding a single discount code string.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApplyDiscountRequest(
    val code: String,
)
