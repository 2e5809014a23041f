/*
 * Loads vendors for the stored user city, converts them to UI vendors, and replaces each rating
 * with the average of that vendor's fetched reviews. The result is published through a read-only
 * StateFlow of RestaurantsUiState. Loading starts in init and runs again on refresh. applyFilter
 * narrows allVendors into filteredVendors locally, by search text and a filter key. A failed
 * vendor request becomes an error message with empty lists. A failed review request only keeps
 * that vendor's API rating.
 */
package ir.rensaza.app.ui.restaurants

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.repository.ProductRepository
import ir.rensaza.app.model.Vendor
import ir.rensaza.app.utils.ErrorHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

private const val TAG = "RestaurantsVM"

class RestaurantsViewModel : ViewModel() {

    /**
     * Only this class writes the mutable flow; the UI collects uiState, which cannot be written
     * to.
     */
    private val _uiState = MutableStateFlow(RestaurantsUiState())
    val uiState: StateFlow<RestaurantsUiState> = _uiState.asStateFlow()

    private val productRepository = ProductRepository()

    /**
     * Loading starts as soon as the view model is created, so the first collector sees the default
     * isLoading true until the result is written.
     */
    init {
        loadVendors()
    }

    /**
     * Loads the vendors for the user's city, maps them to UI models and
     * replaces their ratings with the average of their reviews.
     */
    fun loadVendors() {
        // The coroutine is cancelled when the view model is cleared. Repeated calls launch
        // independent coroutines, and the last one to finish writes the final state.
        viewModelScope.launch {
            // Clears any earlier error so a retry shows loading instead of the old message; the
            // current lists stay until the result arrives.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                error = null
            )

            try {
                val userCity = TokenManager.getUserCity()

                Log.d("RestaurantsVM", "═══════════════════════════════════════")
                Log.d("RestaurantsVM", "📥 Loading vendors for city: '$userCity'")
                Log.d("RestaurantsVM", "═══════════════════════════════════════")

                // An empty city is sent as null
                val cityQuery = if (userCity.isNotEmpty()) userCity else null

                // Repository failures arrive inside the Result and go to onFailure; exceptions
                // thrown outside it reach the catch below.
                val result = productRepository.getVendors(cityQuery)

                result.onSuccess { vendors ->
                    Log.d("RestaurantsVM", "✅ ${vendors.size} vendors received from API")

                    // VendorDto -> Vendor for the UI
                    val vendorsList = vendors.map { vendorDto ->
                        // First number of the delivery time text, 30 if there is none
                        val deliveryTimeInt = vendorDto.deliveryTime
                            .dropWhile { !it.isDigit() }
                            .takeWhile { it.isDigit() }
                            .toIntOrNull() ?: 30

                        // Every field is copied except deliveryTime, which becomes its first digit
                        // run: "25-35 min" gives 25, while text with no digits, or digits too
                        // large for Int, gives 30.
                        Vendor(
                            id = vendorDto.id,
                            name = vendorDto.name,
                            logoEmoji = vendorDto.logoEmoji,
                            logoUrl = vendorDto.logoUrl,
                            logoBase64 = vendorDto.logoBase64,
                            rating = vendorDto.rating,
                            reviewCount = vendorDto.reviewCount,
                            deliveryTime = deliveryTimeInt,
                            discountPercent = vendorDto.discountPercent,
                            freeDelivery = vendorDto.freeDelivery,
                            categories = vendorDto.categories,
                            isOpen = vendorDto.isOpen,
                            isNearby = vendorDto.isNearby,
                            address = vendorDto.address,
                            distance = vendorDto.distance,
                            deliveryPrice = vendorDto.deliveryPrice
                        )
                    }

                    // Ratings are fetched before the state is written, so the list appears only
                    // after every review request finishes, and isLoading stays true meanwhile.
                    val vendorsListWithRatings = fetchRealRatingsForVendors(vendorsList)

                    // Both lists get the same list, so the visible list is unfiltered after each
                    // load, while selectedFilter and searchQuery keep their earlier values.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        allVendors = vendorsListWithRatings,
                        filteredVendors = vendorsListWithRatings,
                        userCity = userCity,
                        error = null
                    )

                    Log.d("RestaurantsVM", "═══════════════════════════════════════")
                    Log.d("RestaurantsVM", "✅ All vendors loaded with real ratings:")
                    vendorsListWithRatings.forEach { vendor ->
                        Log.d("RestaurantsVM", "   ${vendor.name}: ⭐ ${String.format("%.1f", vendor.rating)} (${vendor.reviewCount} نظر)")
                    }
                    Log.d("RestaurantsVM", "═══════════════════════════════════════")

                }.onFailure { error ->
                    val errorMessage = ErrorHandler.getFriendlyMessage(error.message) ?: "خطا در دریافت رستوران\u200cها"
                    // The fixed fallback text is used when ErrorHandler gives no friendly message
                    // for the failure.
                    Log.e("RestaurantsVM", "❌ Failed to load vendors: $errorMessage")
                    // Clears both lists so vendors from an earlier load disappear; userCity keeps
                    // its earlier value.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        allVendors = emptyList(),
                        filteredVendors = emptyList(),
                        error = errorMessage
                    )
                }

            } catch (e: Exception) {
                Log.e("RestaurantsVM", "❌ Error loading vendors: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                // Unlike onFailure, no fallback text is applied here, so error holds whatever
                // getFriendlyMessage returns.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    allVendors = emptyList(),
                    filteredVendors = emptyList(),
                    error = ErrorHandler.getFriendlyMessage(e.message)
                )
            }
        }
    }

    /**
     * Fetches the reviews of every vendor in parallel and sets its rating to
     * their average. On error the vendors are returned unchanged.
     */
    private suspend fun fetchRealRatingsForVendors(vendors: List<Vendor>): List<Vendor> {
        // coroutineScope returns only after every async child completes, and the children are
        // cancelled with the caller.
        return coroutineScope {
            try {
                Log.d("RestaurantsVM", "⭐ Fetching real ratings for ${vendors.size} vendors...")
                // One async per vendor sends all review requests at once; awaitAll returns results
                // in input order, so positions match the vendors list.
                val updatedVendors = vendors.map { vendor ->
                    async {
                        // This catch isolates one vendor's failure, leaving the other vendors'
                        // results untouched.
                        try {
                            val reviewsResponse = RetrofitClient.api.getVendorReviews(vendor.id)

                            // An unsuccessful or data-less response resets the vendor to 0.0 with
                            // zero reviews, unlike a thrown error, which keeps the API values.
                            if (reviewsResponse.success && reviewsResponse.data != null) {
                                val reviews = reviewsResponse.data!!

                                if (reviews.isNotEmpty()) {
                                    // Average of all review ratings
                                    val averageRating = reviews.map { it.rating }.average()
                                    // For review ratings 5, 4 and 4, the vendor gets 4.333… and
                                    // reviewCount 3, replacing the values from the vendor list.
                                    vendor.copy(
                                        rating = averageRating,
                                        reviewCount = reviews.size
                                    )
                                } else {
                                    // A vendor with no reviews ends at 0.0, which the popular
                                    // filter treats as unrated and drops.
                                    vendor.copy(
                                        rating = 0.0,
                                        reviewCount = 0
                                    )
                                }
                            } else {
                                vendor.copy(
                                    rating = 0.0,
                                    reviewCount = 0
                                )
                            }
                        } catch (e: Exception) {
                            Log.e("RestaurantsVM", "❌ Error fetching reviews for vendor ${vendor.id}: ${ErrorHandler.getFriendlyMessage(e.message)}")
                            // The vendor is returned as mapped, keeping the rating and review
                            // count from the vendor list.
                            vendor
                        }
                    }
                }.awaitAll()
                updatedVendors
            } catch (e: Exception) {
                Log.e("RestaurantsVM", "❌ Error in fetchRealRatingsForVendors: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                // The input list is returned unchanged, so the load still succeeds, just without
                // averaged ratings.
                vendors
            }
        }
    }

    /**
     * Filters the vendors by search text and filter, always starting from the
     * full list.
     *
     * Filters:
     * - free_delivery: free delivery only
     * - popular: rated vendors, highest rating first
     * - open: open vendors only
     * - discount: vendors with a discount
     * - anything else: no filter
     */
    fun applyFilter(filter: String, searchQuery: String) {
        // allVendors is read at call time; before the first load finishes it is the empty default,
        // so the result is empty.
        var filtered = _uiState.value.allVendors

        // Search in name, categories and address
        if (searchQuery.isNotBlank()) {
            // This is a case-insensitive substring match on the name, any category or the address,
            // so "piz" matches the category "Pizza". A query of only spaces skips the search.
            filtered = filtered.filter { vendor ->
                vendor.name.contains(searchQuery, ignoreCase = true) ||
                        vendor.categories.any { it.contains(searchQuery, ignoreCase = true) } ||
                        vendor.address.contains(searchQuery, ignoreCase = true)
            }
        }

        // The search runs first, so a vendor must pass both the search and the filter. Unknown
        // keys, including "all", leave the searched list as is.
        when (filter) {
            "free_delivery" -> {
                filtered = filtered.filter { it.freeDelivery }
            }
            "popular" -> {
                // Vendors at 0.0 are excluded, which covers those with no reviews. The sort is
                // stable, so vendors with equal ratings keep their earlier order.
                filtered = filtered.filter { it.rating > 0.0 }
                    .sortedByDescending { it.rating }
            }
            "open" -> {
                filtered = filtered.filter { it.isOpen }
            }
            "discount" -> {
                filtered = filtered.filter { it.discountPercent > 0 }
            }
        }

        // The filter and query are stored exactly as passed; isLoading, error and allVendors are
        // left as they were.
        _uiState.value = _uiState.value.copy(
            filteredVendors = filtered,
            selectedFilter = filter,
            searchQuery = searchQuery
        )

        Log.d("RestaurantsVM", "🔍 Filter applied: filter='$filter', search='$searchQuery', result=${filtered.size}")
    }

    /**
     * Reloads without calling applyFilter afterwards, so the list returns unfiltered.
     */
    fun refresh() {
        loadVendors()
    }
}
