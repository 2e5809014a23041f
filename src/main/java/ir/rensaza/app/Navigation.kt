/*
 * Provides a navigate wrapper that logs and ignores failures, a plain-function form of it, and the
 * builder that registers every route pattern with its route object. Placeholders in braces,
 * whether path segments or query parameters, reach the route objects as back stack entry
 * arguments. Each composable block builds a fresh route object whenever the destination composes.
 * Every route object gets the same navController, and some also get the activity's view models.
 * The login and address flags are passed as MutableState, so the routes that receive them can
 * change them for the whole app.
 */
package ir.rensaza.app

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import ir.rensaza.app.ui.cart.CartViewModel
import ir.rensaza.app.ui.home.HomeViewModel
import ir.rensaza.app.ui.orders.OrdersViewModel
import ir.rensaza.app.ui.profile.ProfileViewModel

/** نسخهٔ ایمن از navigate: مسیر نامعتبر را به‌جای کرش، لاگ می‌کند و نادیده می‌گیرد. */
fun NavHostController.safeNavigate(
    route: String,
    builder: NavOptionsBuilder.() -> Unit = {},
) {
    // Any exception from navigate, such as an unknown route, is logged and swallowed, so the call
    // does nothing.
    try {
        // The caller's builder runs on navigate's own options receiver, so it can set popUpTo,
        // launchSingleTop and other options.
        navigate(route) { builder() }
    } catch (e: Exception) {
        // Only Exception is caught; an Error thrown by navigate still propagates.
        Log.w("RensazaNav", "ناوبری به مسیر نامعتبر رد شد: $route", e)
    }
}

@JvmName("safeNavigateTo")
fun safeNavigate(navController: NavHostController, route: String, builder: NavOptionsBuilder.() -> Unit = {}) =
    navController.safeNavigate(route, builder)

/** Every destination of the app; the view models are the activity's, shared by all screens. */
internal fun appNavigationBuilder(
    navController: NavHostController,
    isLoggedIn: MutableState<Boolean>,
    isAddressSet: MutableState<Boolean>,
    cartViewModel: CartViewModel,
    ordersViewModel: OrdersViewModel,
    homeViewModel: HomeViewModel,
    profileViewModel: ProfileViewModel,
): NavGraphBuilder.() -> Unit = {
    composable("auth") { with(AuthRoute(navController, isLoggedIn, isAddressSet)) { Content(it) } }
    composable("addressSelection") { AddressSelectionRoute(navController, isAddressSet, homeViewModel)(this, it) }
    composable("home") { HomeRoute(navController, homeViewModel)(this, it) }
    composable("cart") { with(CartRoute(navController, cartViewModel)) { Content(it) } }
    composable("orders") { OrdersDestination(navController, ordersViewModel)(this, it) }
    composable("orderDetail/{orderId}") { OrderDetailDestination(navController)(this, it) }
    composable("profile") {
        // Profile is the only route that receives all four view models, and it also gets both
        // flags.
        ProfileRoute(navController, cartViewModel, ordersViewModel, homeViewModel, profileViewModel, isLoggedIn, isAddressSet)(this, it)
    }
    composable("restaurants") { RestaurantsRoute(navController)(this, it) }
    composable("menu") { EmptyRestaurantMenuRoute(navController)(this, it) }
    composable("menu/{filter}") { with(FilteredMenuRoute(navController)) { Content(it) } }
    composable("category?id={id}&name={name}") { CategoryProductsRoute(cartViewModel, navController)(this, it) }
    composable("restaurantMenu/{vendorId}?categoryId={categoryId}") { RestaurantMenuRoute(navController)(this, it) }
    composable("food/{foodId}") { with(FoodDetailRoute(navController)) { Content(it) } }
    composable("foodReviews/{foodId}?foodName={foodName}") { with(FoodReviewsRoute(navController)) { Content(it) } }
    composable("vendorReviews?id={id}&name={name}&rating={rating}&count={count}&emoji={emoji}") {
        VendorReviewsRoute(navController)(this, it)
    }
}
