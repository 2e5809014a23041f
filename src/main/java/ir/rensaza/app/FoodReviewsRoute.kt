/*
 * Draws the reviews destination for one food. It reads foodId and foodName from the back-stack
 * arguments and hands back handling to ReviewsBackAction.
 */
package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.food.FoodReviewsScreen

internal class FoodReviewsRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // Missing foodId or foodName arguments fall back to empty strings.
        val foodId = backStackEntry.arguments?.getString("foodId").orEmpty()
        val foodName = backStackEntry.arguments?.getString("foodName").orEmpty()
        FoodReviewsScreen(
            foodId = foodId,
            foodName = foodName,
            isMine = true,
            onBack = ReviewsBackAction(navController),
        )
    }
}
