/*
 * Shows the address selection screen and handles a chosen address. On selection it sets the shared
 * address flag, passes TokenManager's stored display address to the home view model and refreshes
 * it. It then either navigates to home or pops back to the screen that opened it.
 */
package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.ui.address.AddressSelectionScreen
import ir.rensaza.app.ui.home.HomeViewModel

internal class AddressSelectionRoute(
    private val navController: NavHostController,
    private val isAddressSet: MutableState<Boolean>,
    private val homeViewModel: HomeViewModel,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // After sign-in nothing lies below (auth was popped), so a saved address leads home;
        // opened from home or cart, it goes back there.
        AddressSelectionScreen(
            onAddressSelected = { _, _, _ ->
                isAddressSet.value = true
                homeViewModel.addAddress(TokenManager.getDisplayAddress())
                homeViewModel.refresh()
                if (navController.previousBackStackEntry == null) {
                    // Popping addressSelection inclusively removes this screen, so pressing back
                    // on home does not return here.
                    safeNavigate(navController, "home") { popUpTo("addressSelection") { inclusive = true } }
                } else {
                    navController.popBackStack()
                }
            },
            onBackClick = PopBackAction(navController),
        )
    }
}
