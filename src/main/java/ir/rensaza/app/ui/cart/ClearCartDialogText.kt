package ir.rensaza.app.ui.cart

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.TextGray
import ir.rensaza.app.ui.theme.IranYekan

/**
 * Question "Are you sure you want to empty the shopping cart?" at 13sp in TextGray.
 */
val ClearCartDialogText: @Composable () -> Unit = {
    Text(
        "آیا از خالی کردن سبد خرید مطمئن هستید؟",
                color = TextGray,
                fontSize = 13.sp,
                fontFamily = IranYekan
            )
}
