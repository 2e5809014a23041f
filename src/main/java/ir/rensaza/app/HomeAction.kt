/*
 * Navigates to the home route, dropping the profile entry and everything above it from the back
 * stack.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class HomeAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        safeNavigate(
            navController = navController,
            route = "home",
        ) {
            popUpTo("profile") { inclusive = true }
        }
    }
}
