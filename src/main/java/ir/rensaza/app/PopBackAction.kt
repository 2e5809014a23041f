/*
 * Wraps a single back-stack pop as a no-argument callable for screen callbacks.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class PopBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
