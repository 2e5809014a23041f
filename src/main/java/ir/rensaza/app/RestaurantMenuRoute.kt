package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.menu.RestaurantMenuScreen

internal class RestaurantMenuRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // A missing bundle or filter argument falls back to an empty string, so the screen always
        // gets a non-null filter.
        val filter = backStackEntry.arguments?.getString("filter").orEmpty()
        RestaurantMenuScreen(
            0,
            filter,
            onBack = MenuBackAction(navController),
            onCartClick = OpenCart(navController),
            onFoodClick = OpenFood(navController),
        )
    }
}
