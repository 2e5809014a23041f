/*
 * Drives the restaurant menu screen through a single StateFlow of RestaurantMenuUiState, which
 * every method updates by copying the current value. loadMenuForVendor and loadAllProducts fetch
 * products, map them to MenuItemWithSizes, build the category list and then call applyFilter.
 * applyFilter derives filteredItems from allItems using the quick filter, search text and category
 * held in state. Working hours, review rating and cart count are fetched in separate coroutines
 * that each write their own fields when they finish, so they can arrive before or after the
 * product list. The order type is read from SharedPreferences at construction and written back on
 * every change and before each add to cart.
 */
package ir.rensaza.app.ui.menu

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.dto.ProductDto
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.data.repository.ProductRepository
import ir.rensaza.app.model.FoodSize
import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.model.MenuItemWithSizes
import ir.rensaza.app.utils.ErrorHandler
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

private const val TAG = "RestaurantMenuVM"
/**
 * init, setOrderType and addToCartWithDetails share this key and PREFS_NAME, so they all read and
 * write the same preference entry.
 */
private const val KEY_ORDER_TYPE = "order_type"
private const val PREFS_NAME = "rensaza_prefs"

/**
 * Restaurant Menu ViewModel
 * Loads vendor info, products, categories, rating and working hours for the menu screen.
 */
class RestaurantMenuViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every write is a read-copy-assign on value. Because viewModelScope runs on the main
     * dispatcher, each write starts from the fields most recently written by the other coroutines.
     */
    private val _uiState = MutableStateFlow(RestaurantMenuUiState())
    val uiState: StateFlow<RestaurantMenuUiState> = _uiState.asStateFlow()

    /**
     * Each ViewModel instance creates its own repositories.
     */
    private val productRepository = ProductRepository()
    private val cartRepository = CartRepository()

    /**
     * Runs before any load. A missing preference gives "delivery". A stored value is used as-is,
     * without the normalisation that setOrderType applies.
     */
    init {
        // Load order type from prefs
        try {
            val prefs = application.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
            val savedOrderType = prefs.getString(KEY_ORDER_TYPE, "delivery") ?: "delivery"
            _uiState.value = _uiState.value.copy(orderType = savedOrderType)
            Log.d(TAG, "✅ Loaded orderType from prefs: $savedOrderType")
        } catch (e: Exception) {
            Log.e(TAG, "Error loading order type: ${ErrorHandler.getFriendlyMessage(e.message)}")
        }
    }

    /**
     * Set order type (delivery / dine_in)
     * Persists to SharedPreferences
     */
    fun setOrderType(type: String) {
        // Any value other than "dine_in" becomes "delivery". For example, "pickup" or an empty
        // string both yield "delivery".
        val normalized = when (type) {
            "dine_in" -> "dine_in"
            else -> "delivery"
        }
        // State is updated before persisting, so the UI reflects the choice even if the preference
        // write throws. apply() writes asynchronously.
        _uiState.value = _uiState.value.copy(orderType = normalized)
        Log.d(TAG, "✅ Order type set to: $normalized")
        try {
            val prefs = getApplication<Application>().getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
            prefs.edit().putString(KEY_ORDER_TYPE, normalized).apply()
        } catch (e: Exception) {
            Log.e(TAG, "Error saving order type: ${ErrorHandler.getFriendlyMessage(e.message)}")
        }
    }

    /**
     * Load vendor info, menu items and categories for a vendor
     */
    fun loadMenuForVendor(vendorId: Int) {
        // Returns immediately. Callers learn the outcome only through isLoading and error in
        // uiState.
        viewModelScope.launch {
            // Items from a previous load stay visible until they are replaced or an error is set.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            Log.d(TAG, "═══════════════════════════════════════")
            Log.d(TAG, "📥 Loading menu for vendor: $vendorId")
            Log.d(TAG, "═══════════════════════════════════════")

            try {
                // refreshCartCount launches its own coroutine, so the count arrives independently
                // and does not delay the vendor request.
                refreshCartCount()

                val vendorResult = productRepository.getVendorById(vendorId)
                // A failed or null vendor lookup is ignored. The earlier vendor fields, including
                // vendorId, stay unchanged and the menu still loads.
                if (vendorResult.isSuccess) {
                    val vendorInfo = vendorResult.getOrNull()
                    if (vendorInfo != null) {
                        _uiState.value = _uiState.value.copy(
                            vendorId = vendorInfo.id,
                            vendorName = vendorInfo.name,
                            vendorEmoji = vendorInfo.logoEmoji,
                            logoBase64 = vendorInfo.logoBase64,
                            logoImage = vendorInfo.logoImage,
                            address = vendorInfo.address,
                            phone = vendorInfo.phone,
                            deliveryTime = vendorInfo.deliveryTime,
                            freeDelivery = vendorInfo.freeDelivery,
                            isOpen = vendorInfo.isOpen
                        )
                        Log.d(TAG, "✅ Vendor info: ${vendorInfo.name}, phone=${vendorInfo.phone}")
                    }
                }

                // Both calls launch separate coroutines and return at once. Their results land
                // whenever they finish, possibly after the products.
                loadVendorWorkingHours(vendorId)
                loadVendorRatingFromReviews(vendorId)

                // Only this product request decides whether the screen shows a menu or an error.
                val productsResult = productRepository.getProductsByVendor(vendorId)
                if (productsResult.isSuccess) {
                    val products = productsResult.getOrNull() ?: emptyList()
                    Log.d(TAG, "✅ Products loaded: ${products.size}")

                    val menuItems = products.map { toMenuItemWithSizes(it) }

                    // Load the vendor's own categories
                    var vendorCategories = mutableListOf<String>()
                    // A failure here is only logged. The merged list then falls back to the
                    // product categories alone.
                    try {
                        val catResponse = RetrofitClient.api.getVendorOwnCategories(vendorId)
                        if (catResponse.success && catResponse.data != null) {
                            vendorCategories = catResponse.data.map { it.name }.toMutableList()
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "❌ Error loading vendor categories: ${ErrorHandler.getFriendlyMessage(e.message)}")
                    }

                    // Product categories first, then the vendor's own categories
                    val productCategories = products.map { it.categoryName ?: "" }.filter { it.isNotEmpty() }.distinct()
                    // Product categories keep their first-appearance order, and vendor-only
                    // categories follow. For example, products [Pizza, Drinks, Pizza] with vendor
                    // [Drinks, Salads] give [Pizza, Drinks, Salads].
                    val mergedCategories = (productCategories + vendorCategories).distinct()

                    // This sentinel always comes first. applyFilter treats it as "no category
                    // restriction", and it is the default selectedCategory.
                    val categories = listOf("همه") + mergedCategories

                    // allItems must be stored before applyFilter runs, because applyFilter reads
                    // the items from state rather than taking them as a parameter.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        allItems = menuItems,
                        categories = categories,
                        error = null
                    )

                    // Reapplies the category and query kept from before the reload, so a refresh
                    // preserves the user's filter. If the selected category no longer exists,
                    // filteredItems ends up empty.
                    applyFilter(_uiState.value.selectedCategory, _uiState.value.searchQuery)

                } else {
                    // The fixed message is used when getFriendlyMessage returns null.
                    val errMsg = ErrorHandler.getFriendlyMessage(productsResult.exceptionOrNull()?.message) ?: "خطا در دریافت منو"
                    _uiState.value = _uiState.value.copy(isLoading = false, error = errMsg)
                }

            } catch (e: Exception) {
                Log.e(TAG, "❌ Error loading menu: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = ErrorHandler.getFriendlyMessage(e.message)
                )
            }
        }
    }

    /**
     * Load vendor rating as the average of its reviews
     */
    private fun loadVendorRatingFromReviews(vendorId: Int) {
        // The rating is the plain mean of each review's rating. For example, ratings 5, 4 and 4
        // give about 4.33 with reviewCount 3. An unsuccessful response or an exception resets both
        // fields to zero.
        viewModelScope.launch {
            try {
                Log.d(TAG, "⭐ Loading vendor rating from reviews API...")

                val response = RetrofitClient.api.getVendorReviews(vendorId)

                if (response.success && response.data != null) {
                    val reviews = response.data
                    val reviewCount = reviews.size
                    // The empty case is handled separately because average() on an empty list
                    // yields NaN rather than 0.
                    val avgRating = if (reviews.isNotEmpty()) {
                        reviews.map { it.rating }.average()
                    } else {
                        0.0
                    }

                    Log.d(TAG, "✅ Rating calculated from $reviewCount reviews:")
                    Log.d(TAG, "   Average: $avgRating")

                    _uiState.value = _uiState.value.copy(
                        rating = avgRating,
                        reviewCount = reviewCount
                    )
                } else {
                    Log.w(TAG, "⚠️ No reviews found for vendor $vendorId")
                    _uiState.value = _uiState.value.copy(rating = 0.0, reviewCount = 0)
                }

            } catch (e: Exception) {
                Log.e(TAG, "❌ Error loading vendor rating: ${ErrorHandler.getFriendlyMessage(e.message)}")
                _uiState.value = _uiState.value.copy(rating = 0.0, reviewCount = 0)
            }
        }
    }

    /**
     * Looks up today's entry by its Saturday-based day number. An unsuccessful response leaves
     * todayWorkingHour unchanged, while an exception installs a fallback entry.
     */
    private fun loadVendorWorkingHours(vendorId: Int) {
        viewModelScope.launch {
            try {
                val response = RetrofitClient.api.getVendorPublicSettings(vendorId)

                if (response.success && response.data != null) {
                    val settings = response.data
                    val workingHours = settings.workingHours

                    val iranianDay = getTodayIranianDayOfWeek()
                    val dayName = getTodayDayName()

                    // A null workingHours list or a missing day produces the inactive entry below.
                    // If several entries share a day, find keeps the first.
                    val todayWorkingHour = workingHours?.find { it.dayOfWeek == iranianDay }

                    val todayHour = if (todayWorkingHour != null) {
                        TodayWorkingHour(
                            dayName = dayName,
                            openTime = todayWorkingHour.openTime,
                            closeTime = todayWorkingHour.closeTime,
                            isActive = todayWorkingHour.isActive
                        )
                    } else {
                        TodayWorkingHour(
                            dayName = dayName,
                            isActive = false
                        )
                    }

                    _uiState.value = _uiState.value.copy(todayWorkingHour = todayHour)
                    Log.d(TAG, "✅ Today working hours: ${todayHour.display}")
                }

            } catch (e: Exception) {
                Log.e(TAG, "❌ Error loading working hours: ${ErrorHandler.getFriendlyMessage(e.message)}")
                // The fallback takes isActive from isOpen. That holds the vendor's value if the
                // vendor lookup already succeeded; otherwise it holds the previous or default
                // value.
                val todayHour = TodayWorkingHour(
                    dayName = getTodayDayName(),
                    isActive = _uiState.value.isOpen
                )
                _uiState.value = _uiState.value.copy(todayWorkingHour = todayHour)
            }
        }
    }

    /**
     * Uses the Asia/Tehran zone whatever the device zone is, so near midnight the day can differ
     * from the device's local day. The week starts with Saturday as 1 and ends with Friday as 7,
     * so Wednesday maps to 5.
     */
    private fun getTodayIranianDayOfWeek(): Int {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran"))
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        return when (dayOfWeek) {
            Calendar.SATURDAY -> 1
            Calendar.SUNDAY -> 2
            Calendar.MONDAY -> 3
            Calendar.TUESDAY -> 4
            Calendar.WEDNESDAY -> 5
            Calendar.THURSDAY -> 6
            Calendar.FRIDAY -> 7
            else -> 1
        }
    }

    /**
     * Reads the clock again through getTodayIranianDayOfWeek and maps the same 1 to 7 numbering to
     * weekday names, starting from Saturday.
     */
    private fun getTodayDayName(): String {
        return when (getTodayIranianDayOfWeek()) {
            1 -> "شنبه"
            2 -> "یکشنبه"
            3 -> "دوشنبه"
            4 -> "سه‌شنبه"
            5 -> "چهارشنبه"
            6 -> "پنجشنبه"
            7 -> "جمعه"
            else -> ""
        }
    }

    /**
     * Nullable text fields become empty strings, while oldPrice, imageUrl and imageBase64 stay
     * nullable. The image field feeds both imageEmoji and imageBase64.
     */
    private fun toMenuItemWithSizes(product: ProductDto): MenuItemWithSizes {
        val foodSizes = product.sizes.map { size ->
            FoodSize(
                name = size.name,
                price = size.price,
                oldPrice = size.oldPrice,
                isActive = size.isActive
            )
        }

        val item = MenuItem(
            id = product.id.toString(),
            name = product.name,
            description = product.description ?: "",
            price = product.basePrice,
            oldPrice = product.oldPrice,
            imageEmoji = product.image ?: "",
            imageBase64 = product.image,
            imageUrl = product.imageUrl,
            badge = product.badge ?: "",
            badgeColor = product.badgeColor ?: "",
            vendorName = product.vendorName ?: "",
            vendorEmoji = product.vendorEmoji ?: "",
            categoryName = product.categoryName ?: "",
            isMultiSize = product.isMultiSize,
            sizes = foodSizes,
            stockQuantity = product.stockQuantity,
            isPopular = product.isPopular,
            isEconomic = product.isEconomic
        )

        // Products without sizes get a single default size at the base price
        return MenuItemWithSizes(
            item = item,
            sizes = item.sizes.ifEmpty {
                // item.sizes stays empty here. Only the wrapper gets a single default size at the
                // base price, so a product with basePrice 120000 and no sizes offers one size at
                // 120000.
                listOf(FoodSize("معمولی", product.basePrice, product.oldPrice))
            }
        )
    }

    /**
     * Load ALL products for "menu" search page (no vendor specified)
     */
    fun loadAllProducts() {
        // Unlike loadMenuForVendor, this builds categories from products only. It leaves the
        // vendor fields untouched and fetches neither working hours nor rating.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            Log.d(TAG, "📥 Loading all products (menu/search page)")

            try {
                refreshCartCount()

                val productsResult = productRepository.getProducts()
                if (productsResult.isSuccess) {
                    val products = productsResult.getOrNull() ?: emptyList()
                    Log.d(TAG, "✅ All products loaded: ${products.size}")

                    val menuItems = products.map { toMenuItemWithSizes(it) }

                    val categories = listOf("همه") + products.map { it.categoryName ?: "" }.filter { it.isNotEmpty() }.distinct()

                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        allItems = menuItems,
                        categories = categories,
                        error = null
                    )

                    applyFilter(_uiState.value.selectedCategory, _uiState.value.searchQuery)
                } else {
                    val errMsg = ErrorHandler.getFriendlyMessage(productsResult.exceptionOrNull()?.message) ?: "خطا در دریافت منو"
                    _uiState.value = _uiState.value.copy(isLoading = false, error = errMsg)
                }
            } catch (e: Exception) {
                Log.e(TAG, "❌ Error loading all products: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = ErrorHandler.getFriendlyMessage(e.message)
                )
            }
        }
    }

    /**
     * Apply the current quick filter ("popular" | "economic" | "discount"),
     * the search query and the category to the items
     */
    fun applyFilter(category: String, searchQuery: String) {
        // Narrows in a fixed order: quick filter, then search, then category. The items and the
        // quick filter come from state, while the category and query come from the arguments and
        // are stored back. An unknown or empty filter value leaves the list unfiltered.
        val state = _uiState.value
        var filtered = state.allItems

        // Apply quick filter (popular, economic, discount)
        when (state.filter) {
            "popular" -> filtered = filtered.filter {
                // Matches only on the badge text, not on any sales figure.
                it.item.badge == "پرفروش" || it.item.badge == "محبوب"
            }
            "economic" -> filtered = filtered.filter {
                // The price limit is inclusive. A price of 100000 passes, while 100001 passes only
                // with the matching badge.
                it.item.price <= 100000L || it.item.badge == "اقتصادی"
            }
            "discount" -> filtered = filtered.filter {
                val old = it.item.oldPrice
                old != null && old > 0 && old < it.item.price
            }
        }

        // Apply search query
        if (searchQuery.isNotBlank()) {
            // A blank query such as "  " is skipped. Otherwise the query is matched as a
            // case-insensitive substring of the name or the description, never the category.
            filtered = filtered.filter {
                it.item.name.contains(searchQuery, ignoreCase = true) ||
                it.item.description.contains(searchQuery, ignoreCase = true)
            }
        }

        // Apply category
        if (category != "همه") {
            // Requires an exact, case-sensitive category name.
            filtered = filtered.filter { it.item.categoryName == category }
        }

        // The category and query are saved so that later reloads and setFilter reuse them.
        _uiState.value = _uiState.value.copy(
            filteredItems = filtered,
            selectedCategory = category,
            searchQuery = searchQuery
        )
    }

    /**
     * Set filter from quick filter chip
     */
    fun setFilter(filter: String) {
        // The filter must be stored first, because applyFilter reads it from state. Passing the
        // same value again does not toggle it off; an empty string clears it.
        _uiState.value = _uiState.value.copy(filter = filter)
        applyFilter(_uiState.value.selectedCategory, _uiState.value.searchQuery)
    }

    fun addToCartWithDetails(
        productId: Int,
        productName: String,
        price: Long,
        size: String? = null,
        quantity: Int = 1,
        image: String? = null,
        notes: String? = null
    ) {
        viewModelScope.launch {
            // Save order type to SharedPreferences before cart operation
            try {
                // Persists the current order type before the cart request. Any failure in this
                // write is swallowed silently.
                val prefs = getApplication<Application>().getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
                prefs.edit().putString(KEY_ORDER_TYPE, _uiState.value.orderType).apply()
            } catch (e: Exception) { }

            try {
                val result = cartRepository.addToCart(
                    productId = productId,
                    size = size,
                    quantity = quantity,
                    notes = notes
                )

                if (result.isSuccess) {
                    val cartResponse = result.getOrNull()
                    // Prefers the server's totalItems. If the response is null, the count becomes
                    // the local count plus quantity: for example, 3 plus a quantity of 2 gives 5.
                    _uiState.value = _uiState.value.copy(
                        cartItemCount = cartResponse?.totalItems ?: (_uiState.value.cartItemCount + quantity),
                        error = null,
                        lastAddedName = productName,
                        lastAddSuccess = true
                    )
                    Log.d(TAG, "✅ Added to cart: $productName (id=$productId)")
                } else {
                    // The fixed message is used when getFriendlyMessage returns null.
                    val errMsg = ErrorHandler.getFriendlyMessage(result.exceptionOrNull()?.message) ?: "خطا در افزودن به سبد خرید"
                    Log.e(TAG, "❌ Add to cart failed: $errMsg")
                    _uiState.value = _uiState.value.copy(
                        error = errMsg,
                        lastAddedName = productName,
                        lastAddSuccess = false
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "❌ ADD TO CART ERROR: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                // Exceptions always surface this fixed message instead of the exception text.
                _uiState.value = _uiState.value.copy(
                    error = "خطا در افزودن به سبد خرید",
                    lastAddedName = productName,
                    lastAddSuccess = false
                )
            }
        }
    }

    /**
     * lastAddedName and lastAddSuccess act as one-shot feedback. Clearing them keeps the same
     * result from being shown twice.
     */
    fun clearAddResult() {
        // error is left as it is, so a failure message from the add stays in state after this
        // call.
        _uiState.value = _uiState.value.copy(lastAddedName = null, lastAddSuccess = null)
    }

    /**
     * A failed result leaves the count unchanged, while a null response sets it to 0. Exceptions
     * are only logged.
     */
    fun refreshCartCount() {
        viewModelScope.launch {
            try {
                val result = cartRepository.getCart()
                if (result.isSuccess) {
                    val cartResponse = result.getOrNull()
                    _uiState.value = _uiState.value.copy(
                        cartItemCount = cartResponse?.totalItems ?: 0
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "❌ refreshCartCount error: ${e.message}")
            }
        }
    }

    /**
     * State is not reset first, so the selected category, search query and quick filter carry over
     * into the reload.
     */
    fun refresh(vendorId: Int) {
        loadMenuForVendor(vendorId)
    }
}
