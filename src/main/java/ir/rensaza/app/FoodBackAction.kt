/*
 * Back handler for the food detail screen that pops the top entry.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class FoodBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
