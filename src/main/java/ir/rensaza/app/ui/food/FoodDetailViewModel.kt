/*
 * Backs a food detail screen: it loads one product with its reviews and the user's purchase
 * status, then lets the user pick a size and quantity, add the item to the cart and post a review.
 * All screen data sits in one FoodDetailUiState held in a StateFlow, and every change replaces it
 * with a copy of the current value, so the view only needs to observe uiState. Network work runs
 * in viewModelScope coroutines that raise a busy flag first and report failures as an error
 * message through ErrorHandler. addToCart and submitReview act on whatever food the state
 * currently holds, so they rely on a prior loadFoodDetail. A successful review starts a fresh load
 * so the list and rating update.
 */
package ir.rensaza.app.ui.food

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.data.repository.OrderRepository
import ir.rensaza.app.data.repository.ProductRepository
import ir.rensaza.app.data.repository.UserRepository
import ir.rensaza.app.model.FoodSize
import ir.rensaza.app.model.Review
import ir.rensaza.app.utils.DateUtils
import ir.rensaza.app.utils.ErrorHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FoodDetailViewModel : ViewModel() {
    
    /**
     * Private mutable holder that only this class writes. Each write copies the current value, so
     * fields that a call does not name keep their values.
     */
    private val _uiState = MutableStateFlow(FoodDetailUiState())
    val uiState: StateFlow<FoodDetailUiState> = _uiState.asStateFlow()
    
    /**
     * Each repository is created directly by this view model rather than passed in, so every
     * instance has its own.
     */
    private val productRepository = ProductRepository()
    private val userRepository = UserRepository()
    private val orderRepository = OrderRepository()
    private val cartRepository = CartRepository()
    
    /**
     * Builds the FoodDetail in three sequential suspending steps: the product, then its reviews,
     * then the purchase check. The state is written once at the end, so the view never sees a
     * half-built detail. foodId must parse as an Int; a value like "12a" makes toInt throw, and
     * the catch turns that into an error message.
     */
    fun loadFoodDetail(foodId: String) {
        viewModelScope.launch {
            // Clearing error here keeps a message from an earlier failure from showing during the
            // new load.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                error = null
            )
            
            try {
                val productId = foodId.toInt()
                val productResult = productRepository.getProductById(productId)
                
                // Only a successful product result builds the detail. The reviews feed both
                // reviewCount and rating; for example, ratings 5 and 4 give a count of 2 and a
                // rating of 4.5.
                if (productResult.isSuccess) {
                    // A review fetch that fails or returns null leaves an empty list, so the page
                    // still loads with reviewCount 0. The rating is the reviews' average; with no
                    // reviews it is 4.5 when isPopular is set, otherwise 4.0.
                    val dto = productResult.getOrNull() ?: return@launch

                    // دریافت نظرات محصول
                    val reviews = userRepository.getProductReviews(productId)
                        .getOrNull()
                        ?.map { review ->
                            Review(
                                id = review.id.toString(),
                                userName = review.userName ?: "کاربر",
                                userInitial = (review.userName ?: "ک").take(1).uppercase(),
                                rating = review.rating.toFloat(),
                                text = review.comment,
                                foodName = review.productName ?: "",
                                date = review.createdAtJalali 
                                    ?: review.createdAt?.let { DateUtils.toPersianDateTime(it) }
                                    ?: "",
                                avatarColor = 0xFF667EEA,
                                isApproved = review.isApproved,
                                reply = review.reply ?: ""
                            )
                        } ?: emptyList()

                    // بررسی اینکه آیا کاربر این محصول رو خریده
                    val hasPurchased = checkUserPurchasedProduct(productId)

                    // تبدیل محصول به فرمت FoodDetail
                    val food = FoodDetail(
                        id = dto.id.toString(),
                        name = dto.name,
                        description = dto.description ?: "",
                        imageEmoji = dto.image ?: dto.imageEmoji ?: "",
                        imageUrl = dto.imageUrl,
                        imageBase64 = dto.imageBase64 ?: dto.image,
                        price = dto.basePrice,
                        oldPrice = dto.oldPrice,
                        rating = if (reviews.isNotEmpty()) reviews.map { it.rating }.average().toFloat() else if (dto.isPopular) 4.5f else 4.0f,
                        reviewCount = reviews.size,
                        ingredients = (dto.description ?: "").split("،", "، ").filter { it.isNotBlank() }
                            .ifEmpty { listOf("مواد اولیه ذکر نشده") },
                        sizes = if (dto.isMultiSize && dto.sizes != null) {
                            // Each size keeps its own price and oldPrice from the product data.
                            dto.sizes.map { 
                                FoodSize(
                                    name = it.name,
                                    price = it.price,
                                    oldPrice = it.oldPrice
                                )
                            }
                        } else {
                            // Reached when isMultiSize is false or sizes is null, for example a
                            // multi-size flag with no size list. The single size carries a fixed
                            // label with basePrice and oldPrice.
                            listOf(
                                FoodSize(
                                    name = "معمولی",
                                    price = dto.basePrice,
                                    oldPrice = dto.oldPrice
                                )
                            )
                        },
                        isMultiSize = dto.isMultiSize,
                        reviews = reviews,
                        vendorName = dto.vendorName ?: "",
                        vendorEmoji = dto.vendorEmoji ?: "",
                        vendorId = dto.vendorId,
                        hasPurchased = hasPurchased,
                        stockQuantity = dto.stockQuantity
                    )

                    // One write sets food, drops the loading flag and clears error together.
                    _uiState.value = _uiState.value.copy(
                        food = food,
                        isLoading = false,
                        error = null
                    )
                    
                    Log.d("RENSAZA", "✅ Food detail loaded: ${dto.name}, hasPurchased=$hasPurchased")
                } else {
                    // A failed product result leaves the previous food in state. It shows the
                    // friendly form of the exception message, or a fixed not-found text when
                    // ErrorHandler returns null.
                    val errorMessage = ErrorHandler.getFriendlyMessage(
                        productResult.exceptionOrNull()?.message
                    ) ?: "محصول یافت نشد"
                    
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = errorMessage
                    )
                }
            } catch (e: Exception) {
                // Catches throws from parsing the id or from the repositories, logs them and shows
                // the same friendly text that the log uses.
                Log.e("RENSAZA", "❌ Error loading food detail: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = ErrorHandler.getFriendlyMessage(e.message)
                )
            }
        }
    }
    
    /**
     * بررسی اینکه آیا کاربر این محصول رو خریده (سفارش تحویل داده شده داره)
     */
    private suspend fun checkUserPurchasedProduct(productId: Int): Boolean {
        // Answers whether the signed-in user has a delivered order that contains this product.
        return try {
            // The purchase check runs before the detail is built. Its result is stored in
            // hasPurchased, and it never throws, because every failure maps to false.
            val userId = TokenManager.getUserId()
            Log.d("RENSAZA", "🔍 Checking purchase for product $productId, userId: $userId")
            
            // A user id of zero or less is taken as no signed-in user and is answered without any
            // network call.
            if (userId <= 0) {
                return false
            }
            // دریافت همه سفارشات کاربر
            val ordersResult = orderRepository.getUserOrders()
            
            // A failed orders request counts as not purchased rather than as an error.
            if (ordersResult.isSuccess) {
                // An order qualifies only when its userId equals the signed-in id, its status is
                // exactly "delivered" and one of its items has this productId. For example, a
                // "shipped" order holding the product yields false, and a null list also yields
                // false.
                val orders = ordersResult.getOrNull()
                
                // بررسی اینکه آیا کاربر این محصول رو در سفارشی تحویل داده شده خریده
                val hasPurchased = orders?.any { order ->
                    order.userId == userId &&
                    order.status == "delivered" &&
                    order.items.any { item -> item.productId == productId }
                } ?: false
                
                Log.d("RENSAZA", "✅ hasPurchased: $hasPurchased")
                hasPurchased
            } else {
                false
            }
        } catch (e: Exception) {
            // This failure only reaches the log. Callers see false and cannot tell it apart from
            // no purchase.
            Log.e("RENSAZA", "❌ Error checking purchase: ${ErrorHandler.getFriendlyMessage(e.message)}")
            false
        }
    }
    
    /**
     * Stores the index as given; no bounds check against the loaded sizes happens here.
     */
    fun selectSize(index: Int) {
        _uiState.value = _uiState.value.copy(selectedSizeIndex = index)
    }
    
    /**
     * Adds one with no upper limit in this method.
     */
    fun increaseQuantity() {
        _uiState.value = _uiState.value.copy(quantity = _uiState.value.quantity + 1)
    }
    
    fun decreaseQuantity() {
        // Keeps the quantity at one or more: from 2 it drops to 1, and at 1 the call does nothing.
        if (_uiState.value.quantity > 1) {
            _uiState.value = _uiState.value.copy(quantity = _uiState.value.quantity - 1)
        }
    }
    
    /**
     * Sends the chosen size and quantity to the cart. The state is read once before launching, so
     * the request uses the size and quantity from the moment of the call, even if they change
     * while it runs.
     */
    fun addToCart() {
        val currentState = _uiState.value
        val food = currentState.food
        val selectedSize = currentState.selectedSize
        
        // Without a selected size, nothing is sent and only the error is set.
        if (selectedSize == null) {
            _uiState.value = _uiState.value.copy(
                error = "لطفاً یک سایز را انتخاب کنید"
            )
            return
        }
        
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isAddingToCart = true,
                error = null
            )
            
            // food.id is parsed to Int for the request; a non-numeric id throws and lands in the
            // catch below.
            try {
                Log.d("RENSAZA", "🛒 Adding to cart from FoodDetail:")
                Log.d("RENSAZA", "🛒 ProductId: ${food.id}")
                Log.d("RENSAZA", "🛒 ProductName: ${food.name}")
                Log.d("RENSAZA", "🛒 Size: ${selectedSize.name}")
                Log.d("RENSAZA", "🛒 Price: ${selectedSize.price}")
                Log.d("RENSAZA", "🛒 Quantity: ${currentState.quantity}")
                
                // Use CartRepository to add to cart
                val result = cartRepository.addToCart(
                    productId = food.id.toInt(),
                    size = selectedSize.name,
                    quantity = currentState.quantity,
                    notes = null
                )
                
                // Success raises isAddedToCart, which nothing in this class sets back to false.
                if (result.isSuccess) {
                    _uiState.value = _uiState.value.copy(
                        isAddingToCart = false,
                        isAddedToCart = true,
                        error = null
                    )
                    Log.d("RENSAZA", "✅ Added to cart successfully!")
                } else {
                    // Falls back to a fixed cart error text when ErrorHandler gives null.
                    val errorMessage = ErrorHandler.getFriendlyMessage(
                        result.exceptionOrNull()?.message
                    ) ?: "خطا در افزودن به سبد"
                    
                    Log.e("RENSAZA", "❌ Failed to add to cart: $errorMessage")
                    _uiState.value = _uiState.value.copy(
                        isAddingToCart = false,
                        error = errorMessage
                    )
                }
            } catch (e: Exception) {
                Log.e("RENSAZA", "❌ Error adding to cart: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isAddingToCart = false,
                    error = ErrorHandler.getFriendlyMessage(e.message)
                )
            }
        }
    }
    
    /**
     * Opens or closes the review dialog; the draft rating and comment stay in state either way.
     */
    fun showReviewDialog(show: Boolean) {
        _uiState.value = _uiState.value.copy(showReviewDialog = show)
    }
    
    fun updateReviewRating(rating: Int) {
        _uiState.value = _uiState.value.copy(reviewRating = rating)
    }
    
    fun updateReviewComment(comment: String) {
        _uiState.value = _uiState.value.copy(reviewComment = comment)
    }
    
    /**
     * Posts the draft review for the loaded food. A blank comment, including one of only
     * whitespace, stops before any network work. The purchase check runs again at submit time, so
     * a review is refused when no delivered order holds this product, whatever hasPurchased showed
     * earlier.
     */
    fun submitReview() {
        val currentState = _uiState.value
        val comment = currentState.reviewComment
        if (comment.isBlank()) {
            _uiState.value = _uiState.value.copy(
                error = "لطفاً نظر خود را وارد کنید"
            )
            return
        }
        
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isSubmittingReview = true,
                error = null
            )
            
            try {
                val productId = currentState.food.id.toInt()
                
                // بررسی مجدد خرید محصول توسط کاربر
                val hasPurchased = checkUserPurchasedProduct(productId)
                // The refusal clears the busy flag and leaves the dialog and draft as they were,
                // so the user can see the reason.
                if (!hasPurchased) {
                    _uiState.value = _uiState.value.copy(
                        isSubmittingReview = false,
                        error = "برای ثبت نظر باید این محصول را خریداری کرده باشید"
                    )
                    return@launch
                }
                
                val result = userRepository.submitReview(
                    vendorId = currentState.food.vendorId,
                    productId = currentState.food.id.toInt(),
                    rating = currentState.reviewRating,
                    comment = comment
                )
                
                // Success resets the draft to rating 5 and an empty comment, closes the dialog and
                // marks reviewSubmitted. It then starts a fresh load in its own coroutine, which
                // sets isLoading and rebuilds the reviews and rating.
                if (result.isSuccess) {
                    _uiState.value = _uiState.value.copy(
                        isSubmittingReview = false,
                        showReviewDialog = false,
                        reviewRating = 5,
                        reviewComment = "",
                        reviewSubmitted = true
                    )
                    // Reload detail to refresh reviews and state
                    loadFoodDetail(currentState.food.id)
                } else {
                    val errorMessage = ErrorHandler.getFriendlyMessage(
                        result.exceptionOrNull()?.message
                    ) ?: "خطا در ثبت نظر"
                    
                    _uiState.value = _uiState.value.copy(
                        isSubmittingReview = false,
                        error = errorMessage
                    )
                }
            } catch (e: Exception) {
                Log.e("RENSAZA", "❌ Error submitting review: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isSubmittingReview = false,
                    error = ErrorHandler.getFriendlyMessage(e.message)
                )
            }
        }
    }
    
    /**
     * Takes the same path as the first load. The current food stays in state until a successful
     * result replaces it.
     */
    fun refresh(foodId: String) {
        loadFoodDetail(foodId)
    }
}
