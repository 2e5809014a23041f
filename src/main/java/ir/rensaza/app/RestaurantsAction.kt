/*
 * Opens the restaurants route, popping entries above profile while keeping profile itself on the
 * stack.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class RestaurantsAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        safeNavigate(
            navController = navController,
            route = "restaurants",
        ) { popUpTo("profile") { inclusive = false } }
    }
}
