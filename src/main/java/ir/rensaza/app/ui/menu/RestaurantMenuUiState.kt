/*
 * Holds one immutable snapshot of everything the menu screen shows. The ViewModel replaces it
 * through copy, and filteredItems is only ever derived from allItems.
 */
package ir.rensaza.app.ui.menu

import ir.rensaza.app.model.MenuItemWithSizes

/**
 * The defaults describe a loading, empty screen. The default selectedCategory equals the first
 * entry the ViewModel puts into categories, which means no category restriction.
 */
data class RestaurantMenuUiState(
    val isLoading: Boolean = true,
    val vendorId: Int = 0,
    val vendorName: String = "",
    val vendorEmoji: String = "",
    val logoBase64: String? = null,
    val logoImage: String? = null,
    val rating: Double = 0.0,
    val reviewCount: Int = 0,
    val address: String = "",
    val phone: String = "",
    val deliveryTime: String = "",
    val freeDelivery: Boolean = false,
    val isOpen: Boolean = true,
    val todayWorkingHour: TodayWorkingHour? = null,
    val categories: List<String> = emptyList(),
    val allItems: List<MenuItemWithSizes> = emptyList(),
    val filteredItems: List<MenuItemWithSizes> = emptyList(),
    val selectedCategory: String = "همه",
    val searchQuery: String = "",
    val filter: String = "",
    val cartItemCount: Int = 0,
    val orderType: String = "delivery",
    val error: String? = null,
    val lastAddedName: String? = null,
    val lastAddSuccess: Boolean? = null
)
