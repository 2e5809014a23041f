package ir.rensaza.app

import androidx.navigation.NavHostController

internal class OpenFood(private val navController: NavHostController) : (ir.rensaza.app.model.MenuItem) -> Unit {
    override fun invoke(food: ir.rensaza.app.model.MenuItem) {
        // Id is appended as a path segment: id 42 yields "food/42".
        safeNavigate(navController, "food/" + food.id)
    }
}
