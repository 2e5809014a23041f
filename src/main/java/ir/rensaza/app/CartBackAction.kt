/*
 * Back handler for the cart screen that pops the top entry.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class CartBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
