/*
 * Builds a composable that shows a product card's size name after a fixed label, in small bold
 * gray text.
 */
package ir.rensaza.app.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.TextGray

/**
 * Only sizeName is read from cardPrice; the label before it is fixed.
 */
fun EconomicFoodSizeText(cardPrice: ProductCardPrice): @Composable () -> Unit = {
    Text(
        text = "\u0633\u0627\u06CC\u0632: " + cardPrice.sizeName,
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
        color = TextGray,
        fontSize = 8.sp,
        fontWeight = FontWeight.Bold
    )
}
