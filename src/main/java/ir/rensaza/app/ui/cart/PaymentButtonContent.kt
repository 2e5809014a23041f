/*
 * Draws the inside of the payment button from the cart state. It shows either a spinner with a
 * status message or a payment icon with a label. uiState.value is read during composition, so the
 * content follows state changes. The label depends on orderType, selectedAddress and vendorId, and
 * only a positive vendorId together with a usable order type shows the total price, formatted with
 * formatPrice.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.IranYekan
import ir.rensaza.app.util.formatPrice

class PaymentButtonContent(private val uiState: State<CartUiState>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // isOrderPlacing is tested before paymentUrl, so if both are set, the order-placing
            // message wins.
            if (uiState.value.isOrderPlacing) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = PureWhite,
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "در حال ثبت سفارش...",
                    color = PureWhite,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranYekan
                )
            } else if (uiState.value.paymentUrl != null) {
                // A paymentUrl that is not null, once placing has finished, shows a second spinner
                // with the gateway-redirect message instead of the price.
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = PureWhite,
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "در حال انتقال به درگاه پرداخت...",
                    color = PureWhite,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranYekan
                )
            } else {
                // The idle state: no order is being placed and no paymentUrl is set.
                Icon(
                    imageVector = Icons.Default.Payment,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = PureWhite
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = if (uiState.value.orderType != "dine_in" || uiState.value.vendorId > 0) {
                        // isBlank treats a whitespace-only address as missing. For a non-dine-in
                        // order with address "x" and vendorId 0, the inner else shows the same
                        // invalid-vendor label as the outer one.
                        if (uiState.value.orderType != "dine_in" && uiState.value.selectedAddress.isBlank()) {
                            "ابتدا آدرس را انتخاب کنید"
                        } else if (uiState.value.vendorId > 0) {
                            "پرداخت ${uiState.value.totalPrice.formatPrice()} تومان"
                        } else {
                            "فروشنده نامعتبر"
                        }
                    } else {
                        "فروشنده نامعتبر"
                    },
                    color = PureWhite,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranYekan
                )
            }
        }
    }
}
