/*
 * Shows one order's detail screen, reading the order id from the back stack entry and wiring back
 * and cart to the nav controller.
 */
package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.orders.OrderDetailScreen

internal class OrderDetailDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The id is read from the string argument "orderId", so "orderDetail/42" gives 42 and
        // "orderDetail/x" gives 0.
        OrderDetailScreen(
            // A missing or non-numeric route argument falls back to 0
            orderId = backStackEntry.arguments?.getString("orderId")?.toIntOrNull() ?: 0,
            onBackPress = { navController.popBackStack() },
            onOpenCart = {
                safeNavigate(
                    navController = navController,
                    route = "cart",
                )
            },
        )
    }
}
