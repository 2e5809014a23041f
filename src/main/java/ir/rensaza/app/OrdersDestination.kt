package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.orders.OrdersScreen

internal class OrdersDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Restaurants and profile both pop back to orders without removing it, so any screens
        // above orders are dropped and Back from either returns to orders.
        OrdersScreen(
            onGoToHome = { ordersHomeAction(navController) },
            onBackPress = { ordersBackAction(navController) },
            onSelectOrder = { id -> orderSelectAction(navController, id) },
            onGoToRestaurants = {
                safeNavigate(
                    navController = navController,
                    route = "restaurants",
                ) { popUpTo("orders") { inclusive = false } }
            },
            onGoToProfile = {
                safeNavigate(
                    navController = navController,
                    route = "profile",
                ) { popUpTo("orders") { inclusive = false } }
            },
        )
    }
}
