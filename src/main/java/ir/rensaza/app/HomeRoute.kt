/*
 * Wraps HomeScreen in a callable route that passes it the shared HomeViewModel and turns each user
 * action into a route string for safeNavigate on the held NavHostController. Category names are
 * URI-encoded because they go into a query string, while vendor and food ids go straight into path
 * segments.
 */
package ir.rensaza.app

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.home.HomeScreen
import ir.rensaza.app.ui.home.HomeViewModel

/**
 * Home Screen Route Composable
 */
class HomeRoute(
    private val navController: NavHostController,
    private val homeViewModel: HomeViewModel
) {
    /**
     * The scope and backStackEntry parameters are not read, so the screen depends only on the
     * constructor's controller and view model.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        HomeScreen(
            onCart = { safeNavigate(navController, "cart") },
            onAddressClick = { safeNavigate(navController, "addressSelection") },
            onSearchClick = { safeNavigate(navController, "menu") },
            onCategoryClick = { cat ->
                safeNavigate(navController, "category?id=${cat.id}&name=${Uri.encode(cat.name)}")
            },
            onRestaurantClick = { vendor ->
                safeNavigate(navController, "restaurantMenu/${vendor.id}")
            },
            onFoodClick = { food ->
                safeNavigate(navController, "food/${food.id}")
            },
            onViewAllRestaurants = { safeNavigate(navController, "restaurants") },
            onViewAllFoods = { safeNavigate(navController, "menu/all") },
            onRestaurantsClick = {
                // Navigate to Restaurants, popping the back stack up to home
                safeNavigate(navController, "restaurants") {
                    // Non-inclusive popUpTo clears destinations above home but keeps home, so
                    // switching between bottom tabs does not keep growing the back stack.
                    popUpTo("home") { inclusive = false }
                }
            },
            onOrdersClick = {
                // Navigate to Orders, popping the back stack up to home
                safeNavigate(navController, "orders") {
                    // Same back-stack rule as restaurants: home stays as the root below orders.
                    popUpTo("home") { inclusive = false }
                }
            },
            onProfileClick = {
                // Navigate to Profile, popping the back stack up to home
                safeNavigate(navController, "profile") {
                    // Same back-stack rule: home stays as the root below profile.
                    popUpTo("home") { inclusive = false }
                }
            },
            viewModel = homeViewModel
        )
    }
}
