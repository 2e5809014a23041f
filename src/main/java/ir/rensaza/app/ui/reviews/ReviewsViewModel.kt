/*
 * Holds a reviews screen's state in one StateFlow and updates it from coroutines in viewModelScope
 * that call the remote API and write a modified copy of the current state. Loading a vendor or
 * product list maps each ReviewDto into a ReviewItem and stores a lambda in reloadReviews, so a
 * later reply refreshes that same list. Submitting a review first requires a positive
 * TokenManager.userId, then posts and reloads the matching vendor or product list. A reply uses
 * isReplying instead of isLoading and reloads through the stored lambda. Error and success
 * messages stay in the state until clearMessages or the next operation clears them.
 */
package ir.rensaza.app.ui.reviews

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.remote.dto.ReplyRequest
import ir.rensaza.app.data.remote.dto.ReviewDto
import ir.rensaza.app.data.remote.dto.SubmitReviewRequest
import ir.rensaza.app.utils.DateUtils
import ir.rensaza.app.utils.ErrorHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ReviewsViewModel : ViewModel() {

    /**
     * Every update reads _uiState.value and writes a copy, so any field not named in copy keeps
     * its last value; for example, reviews keeps the old list while a new load runs.
     */
    private val _uiState = MutableStateFlow(ReviewsUiState())
    val uiState: StateFlow<ReviewsUiState> = _uiState.asStateFlow()

    // Reloads whichever list (vendor or product) was loaded last.
    private var reloadReviews: () -> Unit = {}

    fun loadVendorReviews(vendorId: Int) {
        // This is assigned before the coroutine starts, so a reply sent while this load is still
        // running already reloads this vendor; vendorId is captured in the lambda.
        reloadReviews = { loadVendorReviews(vendorId) }
        viewModelScope.launch {
            // Starting a load wipes any earlier error, so a failure message disappears as soon as
            // the user retries.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // Zero and negative ids are rejected here without a network call;
                // loadProductReviews has no such check.
                if (vendorId <= 0) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "شناسه فروشنده یافت نشد"
                    )
                    return@launch
                }

                // This call suspends, and any exception it throws is handled by the catch block
                // below, which turns it into an error message.
                val response = RetrofitClient.api.getVendorReviews(vendorId)

                // A response needs both success and non-null data; success with null data takes
                // the else branch and shows the server message or the fixed fallback.
                if (response.success && response.data != null) {
                    // A missing userName falls back to a fixed placeholder, and the initial is the
                    // first character of that name uppercased, so "sara" gives "S" and an empty
                    // name gives an empty initial. The date uses the server's createdAtJalali if
                    // present and otherwise goes through formatDate.
                    val mappedReviews = response.data.map { dto: ReviewDto ->
                        ReviewItem(
                            id = dto.id,
                            userId = dto.userId,
                            userName = dto.userName ?: "کاربر بام شاد",
                            userInitial = (dto.userName ?: "کاربر بام شاد").take(1).uppercase(),
                            rating = dto.rating.toFloat(),
                            comment = if (dto.comment != null) dto.comment else "",
                            date = dto.createdAtJalali ?: formatDate(dto.createdAt),
                            avatarColor = getColorForUser(dto.userId),
                            productName = dto.productName,
                            productId = dto.productId,
                            vendorId = dto.vendorId,
                            vendorName = dto.vendorName,
                            reply = dto.reply,
                            isApproved = dto.isApproved,
                            orderedItems = dto.orderedItems
                        )
                    }

                    // The list is replaced whole, not merged; error was already cleared when the
                    // load started.
                    _uiState.value = _uiState.value.copy(
                        reviews = mappedReviews,
                        isLoading = false
                    )

                    android.util.Log.d("RENSAZA", "✅ ${mappedReviews.size} reviews loaded for vendor $vendorId")

                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = response.message ?: "خطا در دریافت نظرات"
                    )
                }

            } catch (e: Exception) {
                // The logged text and the text shown to the user both pass the possibly null
                // e.message through ErrorHandler.getFriendlyMessage.
                android.util.Log.e("RENSAZA", "❌ Error loading reviews: ${ErrorHandler.getFriendlyMessage(e.message)}")
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در ارتباط با سرور: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    fun loadProductReviews(productId: Int) {
        // As in loadVendorReviews, the reload target switches to this product before the request
        // is sent.
        reloadReviews = { loadProductReviews(productId) }
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // Unlike the vendor path, every productId reaches the server, including zero or
                // negative ones.
                val response = RetrofitClient.api.getProductReviews(productId)

                if (response.success && response.data != null) {
                    // The mapping is identical to the vendor list, so a change to one should be
                    // mirrored in the other.
                    val mappedReviews = response.data.map { dto: ReviewDto ->
                        ReviewItem(
                            id = dto.id,
                            userId = dto.userId,
                            userName = dto.userName ?: "کاربر بام شاد",
                            userInitial = (dto.userName ?: "کاربر بام شاد").take(1).uppercase(),
                            rating = dto.rating.toFloat(),
                            comment = if (dto.comment != null) dto.comment else "",
                            date = dto.createdAtJalali ?: formatDate(dto.createdAt),
                            avatarColor = getColorForUser(dto.userId),
                            productName = dto.productName,
                            productId = dto.productId,
                            vendorId = dto.vendorId,
                            vendorName = dto.vendorName,
                            reply = dto.reply,
                            isApproved = dto.isApproved,
                            orderedItems = dto.orderedItems
                        )
                    }

                    _uiState.value = _uiState.value.copy(
                        reviews = mappedReviews,
                        isLoading = false
                    )

                    android.util.Log.d("RENSAZA", "✅ ${mappedReviews.size} reviews loaded for product $productId")

                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = response.message ?: "خطا در دریافت نظرات"
                    )
                }

            } catch (e: Exception) {
                android.util.Log.e("RENSAZA", "❌ Error loading reviews: ${ErrorHandler.getFriendlyMessage(e.message)}")
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در ارتباط با سرور: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    /**
     * rating and comment are sent exactly as given; nothing here checks the rating's range or
     * whether the comment is empty.
     */
    fun submitVendorReview(vendorId: Int, rating: Int, comment: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // A userId of zero or less counts as not logged in, and the request is never sent.
                if (TokenManager.userId <= 0) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "لطفاً ابتدا وارد شوید"
                    )
                    return@launch
                }

                // Exactly one target is set: productId is null for a vendor review, and
                // submitProductReview does the reverse.
                val request = SubmitReviewRequest(
                    vendorId = vendorId,
                    productId = null,
                    rating = rating,
                    comment = comment
                )

                val response = RetrofitClient.api.submitReview(request)

                // Only the success flag is checked; any data in the response is ignored.
                if (response.success) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        successMessage = "نظر شما با موفقیت ثبت شد"
                    )
                    // Reloads in a new coroutine, which raises isLoading and clears error
                    // but keeps the successMessage just set.
                    loadVendorReviews(vendorId)
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = response.message ?: "خطا در ثبت نظر"
                    )
                }

            } catch (e: Exception) {
                android.util.Log.e("RENSAZA", "❌ Error submitting review: ${ErrorHandler.getFriendlyMessage(e.message)}")
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در ارتباط با سرور: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    fun submitProductReview(productId: Int, rating: Int, comment: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // This is the same login check as for vendor reviews, done before any request is
                // built.
                if (TokenManager.userId <= 0) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "لطفاً ابتدا وارد شوید"
                    )
                    return@launch
                }

                val request = SubmitReviewRequest(
                    vendorId = null,
                    productId = productId,
                    rating = rating,
                    comment = comment
                )

                // The same endpoint serves both review kinds, and the null vendorId in the request
                // marks it as a product review.
                val response = RetrofitClient.api.submitReview(request)

                if (response.success) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        successMessage = "نظر شما با موفقیت ثبت شد"
                    )
                    // Reloads in a new coroutine, which raises isLoading and clears error
                    // but keeps the successMessage just set.
                    loadProductReviews(productId)
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = response.message ?: "خطا در ثبت نظر"
                    )
                }

            } catch (e: Exception) {
                android.util.Log.e("RENSAZA", "❌ Error submitting review: ${ErrorHandler.getFriendlyMessage(e.message)}")
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در ارتباط با سرور: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    /**
     * A reply applies to whichever review id is given, and the text is sent untrimmed; blank-only
     * text is the only thing rejected.
     */
    fun submitReply(reviewId: Int, reply: String) {
        // Rejected synchronously before any coroutine starts; isReplying is never raised for a
        // blank reply.
        if (reply.isBlank()) {
            // Only error is set here; an earlier successMessage is left in place until the
            // coroutine path or clearMessages resets it.
            _uiState.value = _uiState.value.copy(error = "لطفاً پاسخ را وارد کنید")
            return
        }

        viewModelScope.launch {
            // Uses isReplying rather than isLoading, so the reload started below can toggle
            // isLoading on its own.
            _uiState.value = _uiState.value.copy(
                isReplying = true,
                error = null,
                successMessage = null
            )

            try {
                val request = ReplyRequest(reply)
                // replyToReview targets reviewId directly and does not depend on which list is
                // loaded.
                val response = RetrofitClient.api.replyToReview(reviewId, request)

                if (response.success) {
                    // If no list has been loaded yet, reloadReviews is still the empty default
                    // lambda, so the success message shows but nothing refreshes.
                    _uiState.value = _uiState.value.copy(
                        isReplying = false,
                        successMessage = "پاسخ با موفقیت ارسال شد"
                    )
                    // Reload reviews to show the reply
                    reloadReviews()
                } else {
                    _uiState.value = _uiState.value.copy(
                        isReplying = false,
                        error = response.message ?: "خطا در ارسال پاسخ"
                    )
                }

            } catch (e: Exception) {
                // A failed reply leaves the current reviews list unchanged and only sets the
                // error.
                android.util.Log.e("RENSAZA", "❌ Error submitting reply: ${ErrorHandler.getFriendlyMessage(e.message)}")
                _uiState.value = _uiState.value.copy(
                    isReplying = false,
                    error = "خطا در ارتباط با سرور: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    /**
     * The UI calls this after showing a message; isLoading, isReplying and reviews are not
     * touched.
     */
    fun clearMessages() {
        _uiState.value = _uiState.value.copy(error = null, successMessage = null)
    }

    /**
     * A null or empty timestamp gives a fixed placeholder; any other string is handed to
     * DateUtils.toPersianDateTime unchanged.
     */
    private fun formatDate(dateString: String?): String {
        if (dateString.isNullOrEmpty()) return "تاریخ نامشخص"
        return DateUtils.toPersianDateTime(dateString)
    }

    /**
     * The colour depends only on userId, so the same user gets the same avatar colour in vendor
     * and product lists.
     */
    private fun getColorForUser(userId: Int): Long {
        val colors = listOf(
            0xFF667EEA, 0xFFF5576C, 0xFF43E97B,
            0xFFFA709A, 0xFF4FACFE, 0xFF00F2FE,
            0xFFFA709A, 0xFF43E97B
        )
        // The index is userId modulo the list size; with eight entries, userId 10 gives index 2
        // and userId 16 gives index 0.
        return colors[userId % colors.size]
    }
}
