/*
 * Dialog heading "Empty the cart" at 16sp bold; OrderPlacedDialogTitle uses the same size and
 * weight, so change both together to keep them alike.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.IranYekan

val ClearCartDialogTitle: @Composable () -> Unit = {
    Text(
                "خالی کردن سبد",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranYekan
            )
}
