/*
 * Back handler for the food reviews screen that pops the top entry.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class ReviewsBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
