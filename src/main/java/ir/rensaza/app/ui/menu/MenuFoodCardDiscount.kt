/*
 * Shows a discount as bold white 10 sp text: the integer followed by U+066A, the Arabic percent
 * sign, so 15 becomes "15٪".
 */
package ir.rensaza.app.ui.menu

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.rensaza.app.ui.theme.iranYekan

@Composable
internal fun MenuFoodCardDiscount(discount: Int) {
    // There is no range check, so 0 or a negative value is printed as passed.
    Text(
        text = "${discount}\u066a",
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranYekan,
    )
}
