/*
 * Ends the session by clearing the token store, each of the four view models and the two shared
 * login and address flags, then moving to the auth route.
 */
package ir.rensaza.app

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.ui.cart.CartViewModel
import ir.rensaza.app.ui.home.HomeViewModel
import ir.rensaza.app.ui.orders.OrdersViewModel
import ir.rensaza.app.ui.profile.ProfileViewModel

internal class LogoutAction(
    private val cartViewModel: CartViewModel,
    private val ordersViewModel: OrdersViewModel,
    private val homeViewModel: HomeViewModel,
    private val profileViewModel: ProfileViewModel,
    private val navController: NavHostController,
    private val isLoggedInState: MutableState<Boolean>,
    private val isAddressSetState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        TokenManager.logout()
        cartViewModel.logout()
        ordersViewModel.logout()
        homeViewModel.logout()
        profileViewModel.logout()
        // Both shared flags become false, so any composable that reads them sees a logged-out user
        // with no address.
        isLoggedInState.value = false
        isAddressSetState.value = false
        safeNavigate(
            navController = navController,
            route = "auth",
        ) {
            // The home and profile entries and anything above them are popped, so Back cannot
            // return to signed-in screens.
            popUpTo("home") { inclusive = true }
            popUpTo("profile") { inclusive = true }
        }
    }
}
