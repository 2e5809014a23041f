/*
 * Holds the food detail screen's state: the loaded item, the chosen size and quantity, cart
 * progress, and review dialog input.
 */
package ir.rensaza.app.ui.food

import ir.rensaza.app.model.FoodSize

data class FoodDetailUiState(
    val isLoading: Boolean = true,
    val food: FoodDetail = FoodDetail(),
    val selectedSizeIndex: Int = 0,
    val quantity: Int = 1,
    val isAddedToCart: Boolean = false,
    val isAddingToCart: Boolean = false,
    val error: String? = null,
    val showReviewDialog: Boolean = false,
    val reviewRating: Int = 5,
    val reviewComment: String = "",
    val isSubmittingReview: Boolean = false,
    val reviewSubmitted: Boolean = false
) {
    /**
     * Null when the index falls outside sizes, for example index 2 with only two sizes.
     */
    val selectedSize: FoodSize?
        get() = food.sizes.getOrNull(selectedSizeIndex)
    
    /**
     * False for a multi-size food that lists only one size.
     */
    val hasMultipleSizes: Boolean
        get() = food.isMultiSize && food.sizes.size > 1
}
