/*
 * Opens "orders" with CartOrdersNavOptions, so the cart entry is popped first.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController

internal class OpenOrders(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        safeNavigate(navController, "orders", CartOrdersNavOptions)
    }
}
