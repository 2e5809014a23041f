package ir.rensaza.app

import androidx.navigation.NavHostController
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class RestaurantsAction(private val navController: NavHostController) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        safeNavigate(
            navController = navController,
            route = "restaurants",
        ) { popUpTo("profile") { inclusive = false } }
    }
}
