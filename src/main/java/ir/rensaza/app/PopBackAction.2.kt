package ir.rensaza.app

import androidx.navigation.NavHostController

class PopBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // Returns false if nothing could be popped, and that result is dropped.
        navController.popBackStack()
    }
}
