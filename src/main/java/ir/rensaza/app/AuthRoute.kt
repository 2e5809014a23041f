/*
 * Draws the auth destination. It gives AuthScreen an AuthCompleted built from the shared
 * navController and the two login and address states, so a successful login updates those states
 * and navigates.
 */
package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.auth.AuthScreen

internal class AuthRoute(
    private val navController: NavHostController,
    private val isLoggedIn: MutableState<Boolean>,
    private val isAddressSet: MutableState<Boolean>,
) {
    @Composable
    fun AnimatedContentScope.Content(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        AuthScreen(
            onLoginSuccess = AuthCompleted(navController, isLoggedIn, isAddressSet),
        )
    }
}
