/*
 * Builds a composable lambda that shows the price's sizeName after a fixed prefix, in small, bold
 * gray type.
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
 * The lambda reads sizeName only when it composes, so a later change in the captured price shows
 * up on recomposition.
 */
internal fun PopularFoodCardSizeLabel(cardPrice: ProductCardPrice): @Composable () -> Unit = {
    Text(
        text = "سایز: ${cardPrice.sizeName}",
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
        color = TextGray,
        fontSize = 8.sp,
        fontWeight = FontWeight.Bold,
    )
}
