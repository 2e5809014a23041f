/*
 * Back handler for the filtered menu screen that pops the top entry.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class MenuBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
