/*
 * Loads a category's products, keeps only the vendors that supply them, and publishes both
 * together through one StateFlow of CategoryProductsUiState. Each vendor's rating is averaged from
 * its reviews, and the reviews for all vendors are fetched at the same time. The cart badge count
 * is loaded on its own by loadCartCount, and refresh starts both loads. Each update copies the
 * current state and replaces only its own fields. A failure to load products shows an error
 * message, while vendor and review failures fall back to empty lists or zero ratings.
 */
package ir.rensaza.app.ui.category

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.remote.dto.ProductDto
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.data.repository.ProductRepository
import ir.rensaza.app.model.FoodSize
import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.utils.ErrorHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch


private const val TAG = "CategoryProductsVM"

class CategoryProductsViewModel : ViewModel() {

    /**
     * Only this ViewModel writes the mutable flow, and the UI observes the read-only view exposed
     * below.
     */
    private val _uiState = MutableStateFlow(CategoryProductsUiState())
    val uiState: StateFlow<CategoryProductsUiState> = _uiState.asStateFlow()

    /**
     * Each ViewModel instance creates its own repositories.
     */
    private val productRepository = ProductRepository()
    private val cartRepository = CartRepository()

    // ═══════════════════════════════════════════════════════════
    // Load products by category
    // ═══════════════════════════════════════════════════════════
    fun loadProductsByCategory(categoryId: String) {
        viewModelScope.launch {
            try {
                // Clears any earlier error. Products from a previous load stay visible until this
                // load replaces them.
                _uiState.value = _uiState.value.copy(isLoading = true, error = null)
                Log.d("CategoryProductsVM", "═══════════════════════════════════════")
                Log.d("CategoryProductsVM", "📥 Loading products for category: $categoryId")
                Log.d("CategoryProductsVM", "═══════════════════════════════════════")

                val userCity = TokenManager.getUserCity()
                val catId = categoryId.toIntOrNull()
                // A non-numeric id such as "abc" becomes null through toIntOrNull, and an empty
                // stored city is also sent as null rather than "".
                val productsResult = productRepository.getProducts(
                    null,
                    catId,
                    userCity.ifEmpty { null }
                )

                // On failure, logs the error, shows a message with a fallback text and stops.
                // Earlier products and vendors are kept.
                if (productsResult.isFailure) {
                    val error = productsResult.exceptionOrNull()
                    ErrorHandler.logError("CategoryProductsVM", "Error loading products", error)
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = ErrorHandler.getDisplayMessage(error, "خطا در دریافت محصولات")
                    )
                    return@launch
                }

                // A null success value is treated as an empty list, so the vendor step returns
                // early.
                val products = productsResult.getOrNull() ?: emptyList<ProductDto>()
                Log.d("CategoryProductsVM", "✅ ${products.size} products received")

                // The ids keep their duplicates, because loadVendorsWithRatings counts them to get
                // each vendor's product count.
                val vendors = loadVendorsWithRatings(products.map { it.vendorId })
                Log.d("CategoryProductsVM", "🏪 ${vendors.size} vendors found")

                // Null text fields become "", and a null sizes list becomes empty. dto.image fills
                // both imageEmoji and imageBase64.
                val menuItems = products.map { dto ->
                    MenuItem(
                        id = dto.id.toString(), name = dto.name,
                        description = dto.description ?: "", price = dto.basePrice,
                        oldPrice = dto.oldPrice, imageEmoji = dto.image ?: "",
                        imageUrl = dto.imageUrl, imageBase64 = dto.image,
                        badge = dto.badge ?: "", badgeColor = dto.badgeColor ?: "",
                        vendorName = dto.vendorName ?: "",
                        categoryName = dto.categoryName ?: "",
                        isMultiSize = dto.isMultiSize,
                        sizes = dto.sizes?.map { size ->
                            FoodSize(size.name, size.price, size.oldPrice, size.isActive)
                        } ?: emptyList(),
                        stockQuantity = dto.stockQuantity
                    )
                }

                // Products and vendors are published in one write, so the UI never sees one
                // without the other.
                _uiState.value = _uiState.value.copy(
                    products = menuItems, vendors = vendors,
                    isLoading = false, error = null
                )
                Log.d("CategoryProductsVM", "✅ Loaded: ${menuItems.size} products, ${vendors.size} vendors")
            } catch (e: Exception) {
                // Any exception in the block, including one from mapping, ends loading and shows a
                // display message.
                ErrorHandler.logError("CategoryProductsVM", "Exception loading products", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false, error = ErrorHandler.getDisplayMessage(e)
                )
            }
        }
    }

    // همه ریکوئست‌های ریویو همزمان
    private suspend fun loadVendorsWithRatings(vendorIds: List<Int>): List<CategoryVendor> {
        // With no products, the vendor request is skipped.
        if (vendorIds.isEmpty()) return emptyList()
        return try {
            // For ids [3, 5, 3] this gives {3=2, 5=1}, and its key set {3, 5} is used as the
            // filter.
            val vendorProductCount = vendorIds.groupingBy { it }.eachCount()
            val vendorIdsSet = vendorProductCount.keys
            // Fetches every vendor, then keeps only the matching ones on the client.
            val response = RetrofitClient.api.getVendors(null)
            // An unsuccessful response gives an empty vendor list rather than an error.
            if (response.success) {
                val vendors = response.data.orEmpty().filter { vendorIdsSet.contains(it.id) }

                // Rating comes from the vendor's reviews; productCount is the number of listed products per vendor
                coroutineScope {
                    // There is one async request per vendor. awaitAll returns the results in input
                    // order, and the sort then reorders them.
                    vendors.map { vendor ->
                        async {
                            val (rating, reviewCount) = loadVendorRatingFromReviews(vendor.id)
                            Log.d("CategoryProductsVM", "⭐ Vendor '${vendor.name}' (id=${vendor.id}): rating=$rating, reviews=$reviewCount")
                            // logoImage falls back to logoBase64 when it is null, and productCount
                            // falls back to 0 when the id is not in the count map.
                            CategoryVendor(
                                id = vendor.id, name = vendor.name,
                                logoUrl = vendor.logoUrl, logoBase64 = vendor.logoBase64,
                                logoImage = vendor.logoImage ?: vendor.logoBase64,
                                rating = rating, reviewCount = reviewCount,
                                productCount = vendorProductCount[vendor.id] ?: 0,
                                discountPercent = vendor.discountPercent, freeDelivery = vendor.freeDelivery,
                                deliveryPrice = vendor.deliveryPrice, isOpen = vendor.isOpen,
                                address = vendor.address, city = vendor.city
                            )
                        }
                    }.awaitAll()
                }.sortedWith(compareByDescending<CategoryVendor> { it.isOpen }.thenByDescending { it.rating })
            } else {
                emptyList<CategoryVendor>()
            }
        } catch (e: Exception) {
            // On any exception the vendor list is empty, but the products are still shown.
            Log.e("CategoryProductsVM", "❌ Error loading vendors: ${ErrorHandler.getFriendlyMessage(e.message)}")
            emptyList<CategoryVendor>()
        }
    }

    /**
     * Returns (average rating, review count). Errors and missing data both give (0.0, 0), so they
     * look the same as a vendor with no reviews.
     */
    private suspend fun loadVendorRatingFromReviews(vendorId: Int): Pair<Double, Int> {
        return try {
            val response = RetrofitClient.api.getVendorReviews(vendorId)
            if (response.success && response.data != null) {
                val reviews = response.data.orEmpty()
                val totalReviews = reviews.size
                // Ratings [4, 5, 3] give 4.0 with a count of 3. An empty list gives 0.0 directly,
                // because average() of an empty list is NaN.
                val avgRating = if (reviews.isEmpty()) 0.0 else reviews.map { it.rating }.average()
                Log.d("CategoryProductsVM", "   ✅ Reviews for vendor $vendorId: count=$totalReviews, avg=$avgRating")
                Pair(avgRating, totalReviews)
            } else {
                Log.w("CategoryProductsVM", "   ⚠️ No reviews for vendor $vendorId")
                Pair(0.0, 0)
            }
        } catch (e: Exception) {
            Log.e("CategoryProductsVM", "   ❌ Error loading reviews for vendor $vendorId: ${ErrorHandler.getFriendlyMessage(e.message)}")
            Pair(0.0, 0)
        }
    }

    fun loadCartCount() {
        viewModelScope.launch {
            try {
                // A user id of 0 or below counts as logged out, and the count is reset to 0
                // without a cart request.
                val isLoggedIn = TokenManager.getUserId() > 0
                if (!isLoggedIn) {
                    _uiState.value = _uiState.value.copy(cartItemCount = 0)
                    return@launch
                }
                val result = cartRepository.getCart()
                if (result.isSuccess) {
                    val cartResponse = result.getOrNull()
                    // A null cart response gives a count of 0.
                    val totalItems = cartResponse?.totalItems ?: 0
                    _uiState.value = _uiState.value.copy(cartItemCount = totalItems)
                } else {
                    // A failed result also gives 0, so no stale count is left on the badge.
                    _uiState.value = _uiState.value.copy(cartItemCount = 0)
                }
            } catch (e: Exception) {
                Log.e("CategoryProductsVM", "❌ Error loading cart count: ${ErrorHandler.getFriendlyMessage(e.message)}")
                // Any exception also resets the count to 0.
                _uiState.value = _uiState.value.copy(cartItemCount = 0)
            }
        }
    }

    /**
     * Both loads start as separate coroutines in no fixed order, and each writes only its own
     * fields when it finishes.
     */
    fun refresh(categoryId: String) {
        loadProductsByCategory(categoryId)
        loadCartCount()
    }

    /**
     * Clears only the error and leaves products, vendors and the cart count unchanged.
     */
    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }
}
