/*
 * Opens "cart" from the filtered menu, with no nav options.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class OpenCart(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        safeNavigate(navController, "cart")
    }
}
