package ir.rensaza.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.rensaza.app.ui.cart.CartViewModel
import ir.rensaza.app.ui.home.HomeViewModel
import ir.rensaza.app.ui.orders.OrdersViewModel
import ir.rensaza.app.ui.profile.ProfileScreen
import ir.rensaza.app.ui.profile.ProfileViewModel

/**
 * Profile Screen Route Composable
 */
class ProfileRoute(
    private val navController: NavHostController,
    private val cartViewModel: CartViewModel,
    private val ordersViewModel: OrdersViewModel,
    private val homeViewModel: HomeViewModel,
    private val profileViewModel: ProfileViewModel,
    private val isLoggedInState: MutableState<Boolean>,
    private val isAddressSetState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Handlers are rebuilt on each recomposition. The login and address flags go to
        // onSignOut as MutableState holders, not Boolean snapshots, so whatever it builds works
        // on live state. View-all orders uses ordersNavOptions rather than a bare navigate.
        ProfileScreen(
            onBack = PopBackAction(navController),
            onSignOut = LogoutAction(
                cartViewModel,
                ordersViewModel,
                homeViewModel,
                profileViewModel,
                navController,
                isLoggedInState,
                isAddressSetState
            ),
            onHome = HomeAction(navController),
            onRestaurants = RestaurantsAction(navController),
            onViewAllOrders = { safeNavigate(navController, "orders", ordersNavOptions) },
            viewModel = profileViewModel
        )
    }
}
