/*
 * Wraps a NavHostController as a (Vendor) -> Unit callback that opens that vendor's restaurantMenu
 * route by id.
 */
package ir.rensaza.app

import androidx.navigation.NavHostController
import ir.rensaza.app.model.Vendor

class RestaurantMenuAction(
    private val navController: NavHostController
) : (Vendor) -> Unit {
    override fun invoke(vendor: Vendor) {
        safeNavigate(navController, "restaurantMenu/${vendor.id}")
    }
}
