/*
 * Builds a composable that shows the cart's item count as bold black text, padded wider than it is
 * tall.
 */
package ir.rensaza.app.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.TextBlack

/**
 * The count is shown in full through toString, with no upper limit or abbreviation.
 */
fun FloatingCartCountText(itemCount: Int): @Composable () -> Unit = {
    Text(
        text = itemCount.toString(),
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp),
        color = TextBlack,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
