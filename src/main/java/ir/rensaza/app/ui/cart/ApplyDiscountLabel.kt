package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.IranYekan

/**
 * Label "Apply"; identical to RemoveDiscountLabel in padding, size and weight, and differs only in
 * its text and PureWhite color.
 */
val ApplyDiscountLabel: @Composable () -> Unit = {
    Text(
                "اعمال",
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                color = PureWhite,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranYekan
            )
}
