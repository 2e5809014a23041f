/*
 * Hosts the app's Compose UI: the activity applies the theme and composes the navigation graph,
 * then the update blocker. AppNavigation creates the nav controller and four view models once and
 * keeps login and address flags as Compose state. It polls TokenManager every half second. When
 * the login state flips, it updates the flags, reloads user data and moves the back stack to home,
 * address selection or auth. The same flags pick the NavHost start destination and are passed to
 * appNavigationBuilder.
 */
package ir.rensaza.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.ui.cart.CartViewModel
import ir.rensaza.app.ui.home.HomeViewModel
import ir.rensaza.app.ui.orders.OrdersViewModel
import ir.rensaza.app.ui.profile.ProfileViewModel
import ir.rensaza.app.ui.theme.RensazaTheme
import ir.rensaza.app.ui.update.AppUpdateBlocker
import kotlinx.coroutines.delay

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RensazaTheme {
                AppNavigation()
                AppUpdateBlocker()
            }
        }
    }

    @Composable
    fun AppNavigation() {
        val navController = rememberNavController()
        val cartViewModel: CartViewModel = viewModel()
        val ordersViewModel: OrdersViewModel = viewModel()
        val homeViewModel: HomeViewModel = viewModel()
        val profileViewModel: ProfileViewModel = viewModel()

        // ۱. متغیرهای Mutable
        val isLoggedIn = remember { 
            // Login needs both a token and a valid session; remember keeps this state object
            // across recompositions, so it is read here once and then updated in place.
            mutableStateOf(TokenManager.isLoggedIn() && TokenManager.isSessionValid()) 
        }
        val isAddressSet = remember { mutableStateOf(TokenManager.isAddressSet()) }

        // ۲. بررسی وضعیت ورود هر ۵۰۰ میلی‌ثانیه
        LaunchedEffect(Unit) {
            // The loop ends only when the coroutine is cancelled, which happens at delay once
            // AppNavigation leaves composition.
            while (true) {
                delay(500) 
                val currentLoggedInState = TokenManager.isLoggedIn() && TokenManager.isSessionValid()
                // A new user has a token before a name: sign-in stays up for the name step.
                if (currentLoggedInState && TokenManager.getUserName().isEmpty()) continue
                // Acting only on a change fires navigation and refreshes once per transition:
                // false to true triggers them, and later ticks that still read true do nothing.
                if (currentLoggedInState != isLoggedIn.value) {
                    isLoggedIn.value = currentLoggedInState
                    
                    if (isLoggedIn.value) {
                        isAddressSet.value = TokenManager.isAddressSet()
                        // بارگذاری مجدد داده‌های کاربر پس از ورود
                        cartViewModel.refreshAfterLogin()
                        ordersViewModel.refreshAfterLogin()
                        homeViewModel.refresh()
                        profileViewModel.loadProfile()
                        
                        if (isAddressSet.value) {
                            // Popping auth inclusively removes the sign-in screen, so back does
                            // not return to it.
                            navController.safeNavigate("home") { popUpTo("auth") { inclusive = true } }
                        } else {
                            navController.safeNavigate("addressSelection") { popUpTo("auth") { inclusive = true } }
                        }
                    } else {
                        // popUpTo(0) inclusive clears the whole back stack, leaving auth as the
                        // only screen after logout or session expiry.
                        navController.safeNavigate("auth") { popUpTo(0) { inclusive = true } }
                    }
                }
            }
        }

        NavHost(
            navController = navController,
            startDestination = if (!isLoggedIn.value) "auth" else if (isLoggedIn.value && !isAddressSet.value) "addressSelection" else "home",
            builder = appNavigationBuilder(
                navController = navController,
                isLoggedIn = isLoggedIn,
                isAddressSet = isAddressSet,
                cartViewModel = cartViewModel,
                ordersViewModel = ordersViewModel,
                homeViewModel = homeViewModel,
                profileViewModel = profileViewModel
            )
        )
    }
}
