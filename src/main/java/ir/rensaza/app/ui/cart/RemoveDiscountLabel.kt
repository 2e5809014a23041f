package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.ErrorRed
import ir.rensaza.app.ui.theme.IranYekan

/**
 * Label "Remove code" in ErrorRed. Its padding, 12sp size and bold weight match
 * ApplyDiscountLabel, so change both together to keep the two labels the same size.
 */
val RemoveDiscountLabel: @Composable () -> Unit = {
    Text(
                "حذف کد",
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                color = ErrorRed,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranYekan
            )
}
