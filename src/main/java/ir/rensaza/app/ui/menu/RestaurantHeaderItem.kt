/*
 * Builds the menu list's header by handing restaurant info, the logo and the cart count from the
 * ui state to RestaurantHeaderHorizontal. The back, cart and review callbacks pass through
 * unchanged, and a local call handler opens the phone dialer.
 */
package ir.rensaza.app.ui.menu

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.Composable
import ir.rensaza.app.utils.ErrorHandler

// LazyColumn header item block
@Composable
internal fun RestaurantMenuHeader(
    restaurant: RestaurantInfo,
    onBackClick: () -> Unit,
    onCartClick: () -> Unit,
    onViewReviews: () -> Unit,
    uiState: RestaurantMenuUiState,
    context: Context
) {
    RestaurantHeaderHorizontal(
        restaurant = restaurant,
        logoBase64 = uiState.logoBase64,
        logoBitmap = uiState.logoImage,
        onBackClick = onBackClick,
        cartItemCount = uiState.cartItemCount,
        onCartClick = onCartClick,
        onViewReviews = onViewReviews,
        onCallClick = { phone: String ->
            // Opens the dialer with the number; failures are only logged
            try {
                // ACTION_DIAL only opens the dialer with the tel: number filled in; the user still
                // has to place the call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                context.startActivity(intent)
            } catch (e: Exception) {
                // Any exception, such as no app being able to handle the intent, is logged to
                // Logcat and to ErrorHandler, and the tap has no other effect.
                Log.e("RestaurantMenuScreen", "Error dialing: ${e.message}")
                ErrorHandler.logError("RestaurantMenuScreen", "Error dialing phone", e)
            }
        }
    )
}
