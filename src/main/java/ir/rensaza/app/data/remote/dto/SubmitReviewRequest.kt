/*
 * Serializable review payload: rating and comment are required, while vendorId, productId and
 * productIds default to null.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubmitReviewRequest(
    val vendorId: Int? = null,
    val productId: Int? = null,
    val productIds: List<Int>? = null,
    val rating: Int,
    val comment: String,
)
