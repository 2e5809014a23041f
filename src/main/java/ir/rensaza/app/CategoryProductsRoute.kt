/*
 * Builds the category-products destination. It reads the id and name arguments from the back-stack
 * entry and picks the category. It then hands the screen callback objects, each capturing the nav
 * controller or the cart view model. The cart view model's ui state is collected so its error
 * reaches the screen, and the clear-error action dismisses it. The vendor-click action passes on
 * the decoded category name, not the id, as the menu's categoryId query value.
 */
package ir.rensaza.app

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ir.rensaza.app.data.FIXED_CATEGORIES
import ir.rensaza.app.model.Category
import ir.rensaza.app.ui.cart.CartViewModel
import ir.rensaza.app.ui.category.CategoryProductsScreen

// Resolve category object from the static catalog; fall back to a minimal object so the
// destination still renders for unknown ids.
internal class CategoryProductsRoute(
    private val cartViewModel: CartViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val id = backStackEntry.arguments?.getString("id") ?: ""
        val rawName = backStackEntry.arguments?.getString("name")
        // The name is decoded once here so the fallback category and the vendor action both use
        // the same readable text.
        val decodedName = decodeArg(rawName)
        val category = FIXED_CATEGORIES.firstOrNull { it.id == id }
            ?: Category(id = id, name = decodedName, emoji = "")
        val uiState by cartViewModel.uiState.collectAsState()
        CategoryProductsScreen(
            category = category,
            onBack = PopBackAction(navController),
            onCart = OpenCart(navController),
            onHome = HomeAction(navController),
            onOrderTypeToggle = ToggleOrderTypeAction(cartViewModel),
            onVendorClick = OpenVendorMenuInCategory(navController, decodedName),
            errorMessage = uiState.error,
            onDismissError = ClearCartErrorAction(cartViewModel)
        )
    }
}

private fun decodeArg(arg: String?): String {
    val value = arg.orEmpty()
    // Decoding only when a percent sign is present leaves plain names untouched; for example
    // "a%20b" becomes "a b", while "ab" comes back unchanged.
    return if ('%' in value) Uri.decode(value) else value
}

/** The cart's one toggle: the order type, between delivery and dine-in. */
internal class ToggleOrderTypeAction(private val cartViewModel: CartViewModel) : () -> Unit {
    override fun invoke() =
        cartViewModel.changeOrderType(if (cartViewModel.uiState.value.orderType == "dine_in") "delivery" else "dine_in")
}

/** Opens the tapped vendor's menu on this category. */
internal class OpenVendorMenuInCategory(
    private val navController: NavHostController,
    private val categoryName: String,
) : (Int) -> Unit {
    override fun invoke(vendorId: Int) =
        safeNavigate(navController, "restaurantMenu/$vendorId?categoryId=${Uri.encode(categoryName)}")
}

internal class ClearCartErrorAction(private val cartViewModel: CartViewModel) : () -> Unit {
    override fun invoke() = cartViewModel.clearError()
}
