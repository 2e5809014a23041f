package ir.rensaza.app.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.PureWhite

/**
 * Produces exactly the same output as EconomicFoodPercentText, so a change to the badge text
 * format needs making in both.
 */
fun EconomicFoodSizedPercentText(percent: Int): @Composable () -> Unit = {
    Text(
        text = "\u066A$percent",
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
        color = PureWhite,
        fontSize = 8.sp,
        fontWeight = FontWeight.Bold
    )
}
