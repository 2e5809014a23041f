/*
 * Builds the route from the tapped item's id. For example, id 42 gives "food/42".
 */
package ir.rensaza.app

import androidx.navigation.NavHostController
import ir.rensaza.app.model.MenuItem

internal class OpenFood(private val navController: NavHostController) : (MenuItem) -> Unit {
    override fun invoke(food: MenuItem) {
        safeNavigate(navController, "food/" + food.id)
    }
}
