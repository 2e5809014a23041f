/*
 * Opens "addressSelection" through safeNavigate with no extra nav options.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class OpenAddressSelection(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        safeNavigate(navController, "addressSelection")
    }
}
