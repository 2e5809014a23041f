/*
 * Bundles a product id, a Float rating and text into one value.
 */
package ir.rensaza.app.data.model

data class SubmitReviewRequest(
    val productId: String,
    val rating: Float,
    val text: String
)
