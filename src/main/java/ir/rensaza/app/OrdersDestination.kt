/*
 * Builds the orders screen and its navigation callbacks. Home and back reuse the shared action
 * classes, and tapping an order opens its detail route. The restaurants and profile buttons
 * navigate while keeping orders on the stack.
 */
package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.orders.OrdersScreen
import ir.rensaza.app.ui.orders.OrdersViewModel

internal class OrdersDestination(
    private val navController: NavHostController,
    private val ordersViewModel: OrdersViewModel,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Restaurants and profile pop down to orders without removing it, so Back from either
        // screen returns to the orders list.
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
            viewModel = ordersViewModel,
        )
    }
}

/**
 * Each helper builds a new action object and invokes it at once.
 */
internal fun ordersHomeAction(navController: NavHostController) = HomeAction(navController)()

internal fun ordersBackAction(navController: NavHostController) = PopBackAction(navController)()

/**
 * The id goes into the path, so id 7 gives "orderDetail/7", which the detail destination parses
 * back.
 */
internal fun orderSelectAction(navController: NavHostController, id: Int) =
    safeNavigate(navController, "orderDetail/$id")
