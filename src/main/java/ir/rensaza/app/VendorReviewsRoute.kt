/*
 * Reads the vendor's id, name, rating, review count and emoji from the vendorReviews query
 * arguments and passes them to ReviewsScreen. The back action comes from ReviewsBackAction.
 */
package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.reviews.ReviewsScreen

internal class VendorReviewsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The query values come decoded; numbers that do not parse fall back to 0.
        val args = backStackEntry.arguments
        ReviewsScreen(
            vendorId = args?.getString("id")?.toIntOrNull() ?: 0,
            vendorName = args?.getString("name").orEmpty(),
            rating = args?.getString("rating")?.toDoubleOrNull() ?: 0.0,
            reviewCount = args?.getString("count")?.toIntOrNull() ?: 0,
            emoji = args?.getString("emoji").orEmpty(),
            onBackClick = ReviewsBackAction(navController),
        )
    }
}
