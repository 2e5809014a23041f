package ir.rensaza.app.ui.cart

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.SuccessGreen
import ir.rensaza.app.ui.theme.IranYekan

/**
 * Heading "Order placed!" in SuccessGreen, using the same 16sp bold size and weight as
 * ClearCartDialogTitle.
 */
val OrderPlacedDialogTitle: @Composable () -> Unit = {
    Text(
                "سفارش ثبت شد!",
                color = SuccessGreen,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranYekan
            )
}
