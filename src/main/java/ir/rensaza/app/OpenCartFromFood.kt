/*
 * Opens "cart" from food detail, with no nav options.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class OpenCartFromFood(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        safeNavigate(navController, "cart")
    }
}
