/*
 * Shows the restaurant list and wires its callbacks: back pops the stack and a vendor tap goes to
 * RestaurantMenuAction. It needs nothing from the back stack entry.
 */
package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.restaurants.RestaurantsScreen

internal class RestaurantsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        RestaurantsScreen(
            onBack = PopBackAction(navController),
            onVendorClick = RestaurantMenuAction(navController),
        )
    }
}
