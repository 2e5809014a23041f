/*
 * Holds one immutable snapshot of what the home screen renders, from cart totals to the product,
 * vendor and banner lists, plus the error and last-add outcome; because every field is a val,
 * changes need copy().
 */
package ir.rensaza.app.ui.home

import ir.rensaza.app.data.FIXED_CATEGORIES
import ir.rensaza.app.model.Banner
import ir.rensaza.app.model.Category
import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.model.Vendor

/**
 * Every field has a default, so HomeUiState() means loading with empty lists, the fixed categories
 * and no error; the nullable fields stay null until they are set.
 */
data class HomeUiState(
    val isLoading: Boolean = true,
    val address: String = "",
    val cartItemCount: Int = 0,
    val cartTotalPrice: Long = 0,
    val userDiscountCode: String = "",
    val categories: List<Category> = FIXED_CATEGORIES,
    val categorizedProducts: Map<String, List<MenuItem>> = emptyMap(),
    val banners: List<Banner> = emptyList(),
    val allVendors: List<Vendor> = emptyList(),
    val topVendors: List<Vendor> = emptyList(),
    val popularMenu: List<MenuItem> = emptyList(),
    val economicMenu: List<MenuItem> = emptyList(),
    val error: String? = null,
    val lastAddedName: String? = null,
    val lastAddSuccess: Boolean? = null
)
