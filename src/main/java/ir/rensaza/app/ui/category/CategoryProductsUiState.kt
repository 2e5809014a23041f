/*
 * Immutable screen state that holds the product list, the vendor list, loading and error flags,
 * and the cart badge count.
 */
package ir.rensaza.app.ui.category

import ir.rensaza.app.model.MenuItem

data class CategoryProductsUiState(
    val products: List<MenuItem> = emptyList(),
    val vendors: List<CategoryVendor> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val cartItemCount: Int = 0
)
