/*
 * Carries the result of a discount check, decoded from a remote response.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only isValid is required; absent JSON fields decode to zero or null.
 */
@Serializable
data class DiscountValidationResponse(
    val isValid: Boolean,
    val percent: Int = 0,
    val discountAmount: Long = 0L,
    val finalPrice: Long = 0L,
    val message: String? = null,
)
