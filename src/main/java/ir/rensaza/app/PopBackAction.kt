package ir.rensaza.app

import androidx.navigation.NavHostController
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class PopBackAction(private val navController: NavHostController) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Returns false when nothing can be popped; that result is ignored here.
        navController.popBackStack()
    }
}
