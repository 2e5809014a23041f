/*
 * Shows the vendors that sell in one category, laid out right to left under a top bar with back,
 * order-type, home and cart buttons. CategoryProductsScreen collects the view model's uiState and
 * asks it to refresh whenever the category id changes. The body then shows one of three things: a
 * spinner, an error with a retry that refreshes again, or a lazy list of vendor rows. The
 * errorMessage parameter is separate from uiState.error; it appears as an alert dialog over the
 * whole screen and is closed through onDismissError. CategoryVendorCard draws one vendor's logo,
 * name, rating line, address, delivery terms and an open or closed label.
 */
package ir.rensaza.app.ui.category

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.rensaza.app.model.Category
import ir.rensaza.app.ui.components.VendorLogo
import ir.rensaza.app.ui.theme.BgGray
import ir.rensaza.app.ui.theme.CoralRed
import ir.rensaza.app.ui.theme.ErrorRed
import ir.rensaza.app.ui.theme.IranYekan
import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.StarGold
import ir.rensaza.app.ui.theme.SuccessGreen
import ir.rensaza.app.ui.theme.TextBlack
import ir.rensaza.app.ui.theme.TextGray

// Vendors that sell in a category. onOrderTypeToggle switches the cart's order type (delivery /
// dine-in); errorMessage is the shared cart's error.
@Composable
fun CategoryProductsScreen(
    category: Category,
    onBack: () -> Unit,
    onCart: () -> Unit,
    onHome: () -> Unit,
    onOrderTypeToggle: () -> Unit,
    onVendorClick: (Int) -> Unit,
    errorMessage: String?,
    onDismissError: () -> Unit,
    viewModel: CategoryProductsViewModel = viewModel()
) {
    // collectAsState() with no initial value works on a StateFlow, so each new state value
    // recomposes this screen.
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on category.id, so the refresh runs on first composition and again only when a
    // different category is passed in, not on every recomposition. The retry button below calls
    // refresh directly instead.
    LaunchedEffect(category.id) {
        viewModel.refresh(category.id)
    }

    // Everything inside this provider is laid out right to left, so Row children start at the
    // right edge and the title sits next to the back button.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(modifier = Modifier.fillMaxSize().background(BgGray)) {
            // The title takes weight(1f), so the four icon buttons stay packed at the far end
            // however long the category name is.
            Surface(color = PureWhite, shadowElevation = 2.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowForward, contentDescription = "بازگشت", tint = TextBlack)
                    }
                    Text(
                        text = category.name,
                        modifier = Modifier.weight(1f),
                        color = TextBlack,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = IranYekan
                    )
                    IconButton(onClick = onOrderTypeToggle) {
                        Icon(Icons.Default.SwapHoriz, contentDescription = "تغییر نوع سفارش", tint = TextBlack)
                    }
                    IconButton(onClick = onHome) {
                        Icon(Icons.Default.Home, contentDescription = "خانه", tint = TextBlack)
                    }
                    IconButton(onClick = onCart) {
                        // The badge shows only for a positive count. At zero the badge lambda
                        // draws nothing and only the cart icon is left.
                        BadgedBox(badge = {
                            if (uiState.cartItemCount > 0) Badge { Text(uiState.cartItemCount.toString()) }
                        }) {
                            Icon(Icons.Default.ShoppingCart, contentDescription = "سبد خرید", tint = TextBlack)
                        }
                    }
                }
            }

            // weight(1f) gives this box all the height left under the top bar, so the spinner and
            // the error view are centered in the remaining space.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Copied to a local val so that the error branch below can smart-cast it to
                // non-null. A read through the delegated uiState cannot be smart-cast.
                val error = uiState.error
                // Loading is checked first, so an old error stays hidden while isLoading is true.
                // The list is drawn only when neither holds, so an empty vendors list still shows
                // its header with no rows under it.
                when {
                    uiState.isLoading -> CircularProgressIndicator(color = CoralRed)
                    error != null -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(error, color = ErrorRed, fontSize = 14.sp, fontFamily = IranYekan)
                        Spacer(Modifier.height(10.dp))
                        Button(
                            onClick = { viewModel.refresh(category.id) },
                            colors = ButtonDefaults.buttonColors(containerColor = CoralRed)
                        ) { Text("تلاش مجدد", color = PureWhite, fontFamily = IranYekan) }
                    }
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Read once, so the header, the count, the key lookup and the content-type
                        // lookup all see the same list in this composition.
                        val vendors = uiState.vendors
                        item { VendorListHeader(category.name, vendors) }
                        // count, keys and content types all come from the same vendors list, so
                        // index i means the same vendor in every lookup. The keys let LazyColumn
                        // keep each row's state by vendor rather than by position, and two equal
                        // keys in one list make LazyColumn throw.
                        items(
                            count = vendors.size,
                            key = VendorItemKeyLookup(VendorKeySelector, vendors),
                            contentType = VendorItemContentTypeLookup(DefaultVendorContentType, vendors)
                        ) { index -> VendorItemContent(vendors, index, onVendorClick) }
                    }
                }
            }
        }

        // This dialog shows the caller's errorMessage, not uiState.error. An outside tap and the
        // close button both call onDismissError, and the dialog stays up until the caller sets
        // errorMessage back to null.
        if (errorMessage != null) {
            AlertDialog(
                onDismissRequest = onDismissError,
                confirmButton = {
                    TextButton(onClick = onDismissError) { Text("بستن", color = CoralRed, fontFamily = IranYekan) }
                },
                text = { Text(errorMessage, fontFamily = IranYekan) }
            )
        }
    }
}

@Composable
internal fun CategoryVendorCard(vendor: CategoryVendor, onClick: () -> Unit) {
    // The whole card is one click target. onClick is whatever the caller passes for this vendor's
    // row.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = PureWhite),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // All three logo sources are handed to VendorLogo unchanged. The result is a 56dp
            // square clipped to 12dp corners.
            VendorLogo(
                logoUrl = vendor.logoUrl,
                logoBase64 = vendor.logoBase64,
                logoImage = vendor.logoImage,
                modifier = Modifier.size(56.dp).clip(RoundedCornerShape(12.dp))
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the text column take the spare width, so the open or closed label at
            // the row's end keeps its natural size.
            Column(modifier = Modifier.weight(1f)) {
                Text(vendor.name, color = TextBlack, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(14.dp), tint = StarGold)
                    // String.format uses the default locale for digits and the decimal sign. %.1f
                    // rounds half up, so rating 4.25 with 12 reviews and 30 products gives "4.3
                    // (12 نظر) · 30 محصول".
                    Text(
                        "%.1f (%d نظر) · %d محصول".format(vendor.rating, vendor.reviewCount, vendor.productCount),
                        color = TextGray, fontSize = 11.sp, fontFamily = IranYekan
                    )
                }
                // An empty address adds no line at all, rather than a blank one. A long address is
                // cut to a single line by maxLines = 1.
                if (vendor.address.isNotEmpty()) {
                    Text(vendor.address, color = TextGray, fontSize = 11.sp, fontFamily = IranYekan, maxLines = 1)
                }
                // The when result and the if result are joined with +. Free delivery replaces the
                // price text, and the discount part is added only when the discount is above zero.
                // Example: deliveryPrice 15000 with discountPercent 10 gives "هزینه ارسال: 15000
                // تومان · 10% تخفیف", while freeDelivery with 0 percent gives only "ارسال رایگان".
                // The price is printed raw, without formatPrice.
                Text(
                    when {
                        vendor.freeDelivery -> "ارسال رایگان"
                        else -> "هزینه ارسال: ${vendor.deliveryPrice} تومان"
                    } + if (vendor.discountPercent > 0) " · ${vendor.discountPercent}% تخفیف" else "",
                    color = CoralRed, fontSize = 11.sp, fontFamily = IranYekan
                )
            }
            // isOpen picks both the word and the color: "باز" in SuccessGreen when open, and
            // "بسته" in ErrorRed otherwise.
            Text(
                if (vendor.isOpen) "باز" else "بسته",
                color = if (vendor.isOpen) SuccessGreen else ErrorRed,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranYekan
            )
        }
    }
}
