/*
 * Holds the restaurants screen state; it starts loading, with no vendors, the "all" filter, and
 * empty search, city and error.
 */
package ir.rensaza.app.ui.restaurants

import ir.rensaza.app.model.Vendor

data class RestaurantsUiState(
    val isLoading: Boolean = true,
    val allVendors: List<Vendor> = emptyList(),
    val filteredVendors: List<Vendor> = emptyList(),
    val selectedFilter: String = "all",
    val searchQuery: String = "",
    val userCity: String = "",
    val error: String? = null
)
