/*
 * Holds the home screen's state in one StateFlow and fills it from the backend. On creation it
 * copies the display address from TokenManager, and only when a user id above zero is stored does
 * it start the content load and the cart summary fetch. loadAllData runs one coroutine that
 * fetches banners, vendors and products in turn, derives featured vendors, popular and economic
 * lists and per-category groups, then publishes them all in one copy of the state. Cart actions go
 * through CartRepository and write the count, total and add-result fields into the same state,
 * which the screen clears again through clearAddResult and clearError. Every update replaces the
 * state with a copy, so fields a method does not name keep their previous values.
 */
package ir.rensaza.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.rensaza.app.data.FIXED_CATEGORIES
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.remote.dto.ProductDto
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.model.Banner
import ir.rensaza.app.model.FoodSize
import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.model.Vendor
import ir.rensaza.app.utils.ErrorHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    /**
     * Single source of the home screen state; every writer replaces it with a copy of the current
     * value instead of changing fields in place.
     */
    private val _uiState = MutableStateFlow(HomeUiState())
    /**
     * Read-only view given to the UI, so only this class can change the state.
     */
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * One repository instance per view model, used both for adding items and for reading the cart
     * summary.
     */
    private val cartRepository = CartRepository()

    init {
        // آدرس از TokenManager
        val address = TokenManager.getDisplayAddress()
        // The address is set before the login check, so it is shown even when no data is loaded.
        _uiState.value = _uiState.value.copy(address = address)

        // A user id of zero or below counts as logged out; then nothing is fetched and isLoading
        // is switched off so the screen does not keep waiting.
        if (TokenManager.getUserId() > 0) {
            loadAllData()
            refreshCartSummary()
        } else {
            _uiState.value = _uiState.value.copy(isLoading = false)
            android.util.Log.d("RENSAZA", "No user logged in, skip loading home data")
        }
    }

    /**
     * Fetches and maps all home content in one coroutine. A failure in the banner, vendor or
     * product call aborts the whole load into the catch, while the popular and economic calls are
     * wrapped in runCatching and fall back to lists derived locally.
     */
    fun loadAllData() {
        viewModelScope.launch {
            // Checks the login again because this function is public and is also reached through
            // refresh, not only from init.
            if (TokenManager.getUserId() <= 0) {
                _uiState.value = _uiState.value.copy(isLoading = false)
                return@launch
            }

            _uiState.value = _uiState.value.copy(isLoading = true)

            try {
                // ===== Load Banners =====
                val bannersResponse = RetrofitClient.api.getBanners()
                // Banners are used only when the response reports success and carries data;
                // otherwise the list is empty rather than an error.
                val banners = if (bannersResponse.success && bannersResponse.data != null) {
                    bannersResponse.data.map { dto ->
                        android.util.Log.d("RENSAZA", "Banner id=${dto.id}")
                        // Logs only the first 30 characters of each image string to keep log lines
                        // short.
                        android.util.Log.d("RENSAZA", "   imageBase64: ${dto.imageBase64?.take(30)}...")
                        android.util.Log.d("RENSAZA", "   imageUrl: ${dto.imageUrl}")
                        android.util.Log.d("RENSAZA", "   image: ${dto.image?.take(30)}...")

                        Banner(
                            id = dto.id.toString(),
                            title = "",           // خالی
                            subtitle = "",        // خالی
                            imageBase64 = when {
                                // Prefers imageBase64, falls back to image only when it is longer
                                // than 50 characters, and otherwise leaves no inline image, so an
                                // image value of 50 characters or fewer is dropped.
                                !dto.imageBase64.isNullOrEmpty() -> dto.imageBase64
                                !dto.image.isNullOrEmpty() && dto.image.length > 50 -> dto.image
                                else -> null
                            },
                            imageUrl = dto.imageUrl
                        )
                    }
                } else emptyList()
                android.util.Log.d("RENSAZA", "Total banners: ${banners.size}")

                // ===== Load Vendors =====
                val cityParam = TokenManager.getUserCity().takeIf { it.isNotEmpty() }
                // The city filter is sent only when a non-empty city is stored; an empty city
                // becomes null, and that same value is passed to the vendor, product, popular and
                // economic calls.
                val vendorsResponse = RetrofitClient.api.getVendors(cityParam)
                val vendors = if (vendorsResponse.success && vendorsResponse.data != null) {
                    // deliveryTime is read from the first run of digits in the text: for "20-35
                    // min" nothing is skipped and "20" is kept, giving 20; text with no digits
                    // gives the default 30.
                    vendorsResponse.data.map { dto ->
                        Vendor(
                            id = dto.id,
                            name = dto.name,
                            logoEmoji = dto.logoEmoji,
                            logoUrl = dto.logoUrl,
                            logoBase64 = dto.logoBase64,
                            logoImage = dto.logoImage,
                            rating = dto.rating,
                            reviewCount = dto.reviewCount,
                            deliveryTime = dto.deliveryTime.dropWhile { !it.isDigit() }.takeWhile { it.isDigit() }.toIntOrNull() ?: 30,
                            discountPercent = dto.discountPercent,
                            freeDelivery = dto.freeDelivery,
                            categories = dto.categories,
                            isOpen = dto.isOpen,
                            isNearby = dto.isNearby,
                            address = dto.address,
                            distance = dto.distance
                        )
                    }
                } else emptyList()

                // ===== Load Products =====
                val productsResponse = RetrofitClient.api.getProducts(
                    city = cityParam
                )
                // image is copied into both imageEmoji and imageBase64, and salesCount becomes
                // orderCount, which the popular fallback sorts on.
                val products = if (productsResponse.success && productsResponse.data != null) {
                    productsResponse.data.map { dto ->
                        MenuItem(
                            id = dto.id.toString(),
                            name = dto.name,
                            description = dto.description ?: "",
                            price = dto.basePrice,
                            oldPrice = dto.oldPrice,
                            imageEmoji = dto.image ?: "",
                            imageUrl = dto.imageUrl,
                            imageBase64 = dto.image,
                            badge = dto.badge ?: "",
                            badgeColor = dto.badgeColor ?: "",
                            vendorName = dto.vendorName ?: "",
                            vendorEmoji = dto.vendorEmoji ?: "",
                            categoryName = dto.categoryName ?: "",
                            isMultiSize = dto.isMultiSize,
                            sizes = dto.sizes.map { sizeDto ->
                                FoodSize(
                                    name = sizeDto.name,
                                    price = sizeDto.price,
                                    oldPrice = sizeDto.oldPrice,
                                    isActive = sizeDto.isActive
                                )
                            },
                            stockQuantity = dto.stockQuantity,
                            isPopular = dto.isPopular,
                            isEconomic = dto.isEconomic,
                            popularSizeName = dto.popularSizeName,
                            orderCount = dto.salesCount
                        )
                    }
                } else emptyList()

                // Counts are logged only when a city filter was applied. Featured vendors are then
                // those rated at least 4.0, highest first, capped at 10; if none reach 4.0, the
                // ten highest rated of all vendors are used instead.
                if (cityParam != null) {
                    android.util.Log.d("RENSAZA", "Home loaded with city filter: '$cityParam' → vendors=${vendors.size}, products=${products.size}")
                }
                
                // ===== Filter Featured Vendors (rating >= 4.0 or top 10) =====
                val featuredVendors = vendors
                    .filter { it.rating >= 4.0 }
                    .sortedByDescending { it.rating }
                    .take(10)
                    .ifEmpty { vendors.sortedByDescending { it.rating }.take(10) }

                // ===== Load Popular Products (Backend API) =====
                val popularProducts = runCatching {
                    // A thrown exception, an unsuccessful response or empty data all fall through
                    // to the local list. That list keeps products that have sales, are flagged
                    // popular or carry one of the three listed badges, sorted by orderCount
                    // descending. If none qualify it uses all products by orderCount. This
                    // fallback is not capped at 10.
                    RetrofitClient.api.getPopularProducts(limit = 10, city = cityParam)
                }.getOrNull()
                    ?.takeIf { it.success && !it.data.isNullOrEmpty() }
                    ?.let { response -> response.data!!.map { dto: ProductDto ->
                        MenuItem(
                            id = dto.id.toString(),
                            name = dto.name,
                            description = dto.description ?: "",
                            price = dto.basePrice,
                            oldPrice = dto.oldPrice,
                            imageEmoji = dto.image ?: "",
                            imageUrl = dto.imageUrl,
                            imageBase64 = dto.image,
                            badge = dto.badge ?: "",
                            badgeColor = dto.badgeColor ?: "",
                            vendorName = dto.vendorName ?: "",
                            vendorEmoji = dto.vendorEmoji ?: "",
                            categoryName = dto.categoryName ?: "",
                            isMultiSize = dto.isMultiSize,
                            sizes = dto.sizes.map { sizeDto ->
                                FoodSize(sizeDto.name, sizeDto.price, sizeDto.oldPrice, sizeDto.isActive)
                            },
                            stockQuantity = dto.stockQuantity,
                            isPopular = dto.isPopular,
                            isEconomic = dto.isEconomic,
                            popularSizeName = dto.popularSizeName,
                            orderCount = dto.salesCount
                        )
                    } }
                    ?: products.filterNot { product ->
                        product.orderCount <= 0 && !product.isPopular &&
                            product.badge != "پرفروش" && product.badge != "محبوب" && product.badge != "پرطرفدار"
                    }.sortedByDescending { it.orderCount }.ifEmpty { products.sortedByDescending { it.orderCount } }

                // ===== Load Economic Products (Backend API) =====
                val economicProducts = runCatching {
                    // Falls back the same way as the popular list. Locally it keeps items flagged
                    // economic, carrying the listed badge or passing hasDiscount, ordered by
                    // discountPercentOf descending and then by price ascending. If none match it
                    // uses all products by ascending price.
                    RetrofitClient.api.getEconomicProducts(limit = 10, city = cityParam)
                }.getOrNull()
                    ?.takeIf { it.success && !it.data.isNullOrEmpty() }
                    ?.let { response -> response.data!!.map { dto: ProductDto ->
                        MenuItem(
                            id = dto.id.toString(),
                            name = dto.name,
                            description = dto.description ?: "",
                            price = dto.basePrice,
                            oldPrice = dto.oldPrice,
                            imageEmoji = dto.image ?: "",
                            imageUrl = dto.imageUrl,
                            imageBase64 = dto.image,
                            badge = dto.badge ?: "",
                            badgeColor = dto.badgeColor ?: "",
                            vendorName = dto.vendorName ?: "",
                            vendorEmoji = dto.vendorEmoji ?: "",
                            categoryName = dto.categoryName ?: "",
                            isMultiSize = dto.isMultiSize,
                            sizes = dto.sizes.map { sizeDto ->
                                FoodSize(sizeDto.name, sizeDto.price, sizeDto.oldPrice, sizeDto.isActive)
                            },
                            stockQuantity = dto.stockQuantity,
                            isPopular = dto.isPopular,
                            isEconomic = dto.isEconomic,
                            popularSizeName = dto.popularSizeName,
                            orderCount = dto.salesCount
                        )
                    } }
                    ?: products
                        .filter { it.isEconomic || it.badge == "اقتصادی" || hasDiscount(it) }
                        .sortedWith(compareByDescending<MenuItem> { discountPercentOf(it) }.thenBy { it.price })
                        .ifEmpty { products.sortedBy { it.price } }

                // ===== Group products by fixed category =====
                val categoryProducts = FIXED_CATEGORIES.associate { category ->
                    category.id to products.filter { product ->
                        isProductInCategory(product, category.name)
                    }
                }

                // All derived lists are published in a single copy, and error is reset to null so
                // an earlier failure message disappears after a successful load.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    categories = FIXED_CATEGORIES,
                    categorizedProducts = categoryProducts,
                    banners = banners,
                    allVendors = vendors,
                    topVendors = featuredVendors,
                    popularMenu = popularProducts,
                    economicMenu = economicProducts,
                    error = null
                )

                android.util.Log.d("RENSAZA", "Home loaded: ${vendors.size} vendors, ${products.size} products, ${banners.size} banners")
                // Starts a separate coroutine that refreshes the cart summary after the content
                // has been published.
                refreshCartSummary()

            } catch (e: Exception) {
                // The same friendly message is logged and shown. isLoading is cleared so the
                // screen leaves its loading state, while lists from an earlier successful load are
                // kept by the copy.
                android.util.Log.e("RENSAZA", "Error loading data: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = ErrorHandler.getFriendlyMessage(e.message)
                )
            }
        }
    }

    // چک کردن اینکه محصول در دسته‌بندی مورد نظر هست یا نه
    private fun isProductInCategory(product: MenuItem, categoryName: String): Boolean {
        // Matches by substring: a category applies when any of its keywords appears anywhere in
        // the lowercased name, description and category name, so a product whose text holds
        // keywords of two categories appears in both groups.
        val keywords = getCategoryKeywords(categoryName)
        val productText = "${product.name} ${product.description} ${product.categoryName}".lowercase()
        return keywords.any { keyword -> productText.contains(keyword.lowercase()) }
    }

    // کلمات کلیدی هر دسته
    private fun getCategoryKeywords(categoryName: String): List<String> {
        // Keywords are picked by exact category name; a name not listed here gets an empty list,
        // so that category matches no products.
        return when (categoryName) {
            "ساندویچ" -> listOf("ساندویچ", "ترافل", "ژامبون", "مرغ", "هاتداگ")
            "آبمیوه" -> listOf("آبمیوه", "آب پرتقال", "اسموتی", "هویج")
            "ایرانی" -> listOf("کباب", "چلو", "خورشت", "قرمه", "فسنجان", "زرشک", "تهچین")
            "نوشیدنی" -> listOf("نوشابه", "دلستر", "لیموناد", "آب معدنی")
            "سوخاری" -> listOf("سوخاری", "مرغ سوخاری", "فیله سوخاری", "میگو سوخاری")
            "صبحانه" -> listOf("صبحانه", "املت", "نیمرو", "نان", "کره")
            "دسر" -> listOf("دسر", "کیک", "شیرینی", "پودینگ", "موس")
            "برگر" -> listOf("برگر", "همبرگر", "چیزبرگر", "گوشت")
            "کافه" -> listOf("کافه", "قهوه", "اسپرسو", "کاپوچینو", "لاته", "چای")
            "بستنی" -> listOf("بستنی", "وانیلی", "شکلاتی", "موزی")
            "سالاد" -> listOf("سالاد", "سزار", "یونانی", "سبزیجات")
            "پیتزا" -> listOf("پیتزا", "پپرونی", "مارگاریتا", "ایتالیایی")
            else -> emptyList()
        }
    }

    // چک کردن اینکه محصول تخفیف داره یا نه
    private fun hasDiscount(item: MenuItem): Boolean {
        // True only when oldPrice is set, positive and strictly below price: price 200 with
        // oldPrice 150 gives true, and oldPrice 250 gives false.
        return item.oldPrice != null && item.oldPrice > 0 && item.oldPrice < item.price
    }

    // درصد تخفیف محصول
    fun discountPercentOf(item: MenuItem): Int {
        // A missing oldPrice gives 0.
        val old = item.oldPrice ?: return 0
        // A zero or negative oldPrice, an oldPrice not below price, or a non-positive price all
        // give 0, which also keeps the division below from dividing by zero.
        if (old <= 0 || old >= item.price || item.price <= 0L) return 0
        // Integer division truncates: price 200 with oldPrice 150 gives (50*100)/200 = 25, and
        // price 300 with oldPrice 200 gives 10000/300 = 33.
        return (((item.price - old) * 100) / item.price).toInt()
    }

    /**
     * Validates before launching any coroutine: the id must parse as a positive integer and a user
     * must be logged in, and either failure only sets error.
     */
    fun addToCart(item: MenuItem) {
        val productId = item.id.toIntOrNull()
        if (productId == null || productId <= 0) {
            _uiState.value = _uiState.value.copy(error = "محصول نامعتبر است")
            return
        }
        if (TokenManager.getUserId() <= 0) {
            _uiState.value = _uiState.value.copy(error = "لطفاً ابتدا وارد شوید")
            return
        }

        viewModelScope.launch {
            try {
                val result = cartRepository.addToCart(productId, null, 1, null)

                // On success the server totals are used when present; a null response instead adds
                // one to the local count and keeps the previous total. lastAddedName and
                // lastAddSuccess let the screen show a one-off result until clearAddResult is
                // called.
                result.onSuccess { cartResponse ->
                    _uiState.value = _uiState.value.copy(
                        cartItemCount = cartResponse?.totalItems ?: (_uiState.value.cartItemCount + 1),
                        cartTotalPrice = cartResponse?.totalPrice ?: _uiState.value.cartTotalPrice,
                        error = null,
                        lastAddedName = item.name,
                        lastAddSuccess = true
                    )
                    android.util.Log.d("RENSAZA", "Added to cart: ${item.name} (id=$productId)")
                }.onFailure { error ->
                    val errorMsg = ErrorHandler.getFriendlyMessage(error.message) ?: "خطا در افزودن به سبد خرید"
                    android.util.Log.e("RENSAZA", "Add to cart failed: $errorMsg")
                    _uiState.value = _uiState.value.copy(error = errorMsg, lastAddedName = item.name, lastAddSuccess = false)
                }

            } catch (e: Exception) {
                // Covers exceptions thrown by the call itself, outside the Result, and sets the
                // same result fields as a failed Result.
                android.util.Log.e("RENSAZA", "Add to cart error: ${e.message}", e)
                val errorMsg = ErrorHandler.getFriendlyMessage(e.message)
                _uiState.value = _uiState.value.copy(
                    error = errorMsg ?: "خطا در افزودن به سبد خرید",
                    lastAddedName = item.name,
                    lastAddSuccess = false
                )
            }
        }
    }

    fun clearAddResult() {
        // Resets both add-result fields so the same result is not shown again.
        _uiState.value = _uiState.value.copy(lastAddedName = null, lastAddSuccess = null)
    }

    fun refreshCartSummary() {
        viewModelScope.launch {
            try {
                val result = cartRepository.getCart()
                // Only success updates the summary: a null cart response sets count and total to
                // zero, and a failed Result leaves the previous values in place.
                result.onSuccess { cartResponse ->
                    _uiState.value = _uiState.value.copy(
                        cartItemCount = cartResponse?.totalItems ?: 0,
                        cartTotalPrice = cartResponse?.totalPrice ?: 0L
                    )
                }
            } catch (e: Exception) {
                // Exceptions here are only logged and never shown as an error.
                android.util.Log.e("RENSAZA", "❌ refreshCartSummary error: ${e.message}")
            }
        }
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    fun addAddress(newAddress: String) {
        // Replaces only the address shown on screen; TokenManager is not updated here.
        _uiState.value = _uiState.value.copy(address = newAddress)
    }

    fun logout() {
        // The state is built from positional arguments, so their order must follow HomeUiState's
        // constructor. Categories stay as FIXED_CATEGORIES while the other values are emptied,
        // zeroed or nulled.
        _uiState.value = HomeUiState(
            false,
            "",
            0,
            0L,
            "",
            FIXED_CATEGORIES,
            emptyMap(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            null
        )
        android.util.Log.d("RENSAZA", "Home cache cleared on logout")
    }

    fun refresh() {
        // Runs both loads as separate coroutines, and loadAllData refreshes the cart again once
        // its content is published.
        loadAllData()
        refreshCartSummary()
    }
}
