/*
 * Shows the restaurant menu with vendorId 0 for a route that carries no vendor or category
 * arguments, wiring back, cart and food navigation inline.
 */
package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.ui.menu.RestaurantMenuScreen

// Restaurant menu without vendor or category arguments
internal class EmptyRestaurantMenuRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        RestaurantMenuScreen(
            vendorId = 0,
            onBack = { navController.popBackStack() },
            onCart = { navController.safeNavigate("cart") },
            onOpenFood = { item: MenuItem ->
                navController.safeNavigate("food/${item.id}")
            },
        )
    }
}
