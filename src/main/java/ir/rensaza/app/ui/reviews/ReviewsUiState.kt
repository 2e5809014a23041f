/*
 * Immutable screen state: review list, loading and replying flags, optional error and success
 * texts.
 */
package ir.rensaza.app.ui.reviews

data class ReviewsUiState(
    val reviews: List<ReviewItem>  = emptyList(),
    val isLoading: Boolean         = false,
    val isReplying: Boolean        = false,
    val error: String?             = null,
    val successMessage: String?    = null
)
