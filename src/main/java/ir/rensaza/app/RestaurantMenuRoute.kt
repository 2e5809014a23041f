/*
 * Serves two menu destinations that both render RestaurantMenuScreen. FilteredMenuRoute passes
 * vendor 0 and the filter argument. RestaurantMenuRoute reads the vendor and category arguments
 * and loads vendor details into remembered state. That state is later used to build the vendor
 * reviews route.
 */
package ir.rensaza.app

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import ir.rensaza.app.data.repository.ProductRepository
import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.ui.menu.RestaurantMenuScreen

/** Serves "menu/{filter}"; RestaurantMenuRoute below serves "restaurantMenu/{vendorId}". */
internal class FilteredMenuRoute(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // A missing filter argument becomes an empty string.
        val filter = backStackEntry.arguments?.getString("filter").orEmpty()
        RestaurantMenuScreen(
            0,
            filter,
            onBack = MenuBackAction(navController),
            onCartClick = OpenCart(navController),
            onFoodClick = OpenFood(navController),
        )
    }
}

internal class RestaurantMenuRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing or non-numeric id falls back to 0. For example, "abc" gives 0 and "12" gives
        // 12.
        val vendorId = backStackEntry.arguments?.getString("vendorId")?.toIntOrNull() ?: 0
        // Null becomes empty, and the value is decoded only if it contains '%'.
        val categoryId =
            decodeMenuArg(backStackEntry.arguments?.getString("categoryId"))

        // Vendor info state — fetched from API
        var vendorRating by remember { mutableStateOf(0.0) }
        var vendorReviewCount by remember { mutableStateOf(0) }
        var vendorName by remember { mutableStateOf("") }
        var vendorEmoji by remember { mutableStateOf("") }

        // This effect is keyed on vendorId, so the fetch reruns when the id changes. Until a fetch
        // succeeds, the four fields keep their defaults, and a failed result or a thrown exception
        // leaves them as they were.
        LaunchedEffect(vendorId) {
            try {
                val repo = ProductRepository()
                val result = repo.getVendorById(vendorId)
                if (result.isSuccess) {
                    result.getOrNull()?.let { vendor ->
                        vendorRating = vendor.rating
                        vendorReviewCount = vendor.reviewCount
                        vendorName = vendor.name
                        vendorEmoji = vendor.logoEmoji
                    }
                }
            } catch (e: Exception) {}
        }

        // onRate reads the state at click time. A tap before the fetch finishes therefore sends
        // rating 0.0, count 0, and an empty name and emoji. Each value is Uri-encoded into the
        // query.
        RestaurantMenuScreen(
            vendorId = vendorId,
            initialCategoryId = categoryId,
            onBack = { navController.popBackStack() },
            onCart = { navController.safeNavigate("cart") },
            onRate = {
                val ratingStr = vendorRating.toString()
                val countStr = vendorReviewCount.toString()
                navController.safeNavigate("vendorReviews?id=$vendorId&name=${Uri.encode(vendorName)}&rating=${Uri.encode(ratingStr)}&count=${Uri.encode(countStr)}&emoji=${Uri.encode(vendorEmoji)}")
            },
            onOpenFood = { item: MenuItem ->
                navController.safeNavigate("food/${item.id}")
            },
        )
    }

    /**
     * "a%20b" becomes "a b", and text without '%' is returned unchanged.
     */
    private fun decodeMenuArg(arg: String?): String =
        (arg ?: "").let { if (it.contains('%')) Uri.decode(it) else it }
}
