/*
 * Draws the food detail destination. It reads the food id from the entry's arguments and wires
 * back and cart actions to small navigation wrappers.
 */
package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.food.FoodDetailScreen

internal class FoodDetailRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // A missing argument gives an empty id, not null.
        val foodId = backStackEntry.arguments?.getString("foodId").orEmpty()
        FoodDetailScreen(
            foodId = foodId,
            onBack = FoodBackAction(navController),
            onGoCart = OpenCartFromFood(navController),
        )
    }
}
