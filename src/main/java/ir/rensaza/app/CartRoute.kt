/*
 * Draws the cart destination using a CartViewModel passed in. Back pops one entry. Orders opens
 * with options that remove the cart from the stack. Address selection opens with no nav options.
 */
package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.cart.CartScreen
import ir.rensaza.app.ui.cart.CartViewModel

internal class CartRoute(private val navController: NavHostController, private val cartViewModel: CartViewModel) {
    @Composable
    fun AnimatedContentScope.Content(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        CartScreen(
            onBack = CartBackAction(navController),
            onOpenOrders = OpenOrders(navController),
            onOpenAddressSelection = OpenAddressSelection(navController),
            viewModel = cartViewModel,
        )
    }
}
