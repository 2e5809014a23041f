package ir.rensaza.app

import androidx.navigation.NavHostController
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class HomeAction(private val navController: NavHostController) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        safeNavigate(
            navController = navController,
            route = "home",
        ) {
            // Inclusive removes profile too, so Back from home never lands on profile.
            popUpTo("profile") { inclusive = true }
        }
    }
}
