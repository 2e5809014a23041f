/*
 * Shows a small bold status label whose text and colour both follow restaurant.isOpen:
 * SuccessGreen when open and ErrorRed when closed.
 */
package ir.rensaza.app.ui.menu

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.ErrorRed
import ir.rensaza.app.ui.theme.SuccessGreen
import ir.rensaza.app.ui.theme.iranYekan

/**
 * Status text composable
 */
@Composable
internal fun RestaurantHeaderStatusText(restaurant: RestaurantInfo) {
    // Padding, the 11sp size and the iranYekan font stay fixed, so only the text and the colour
    // change between the two states.
    Text(
        text = if (restaurant.isOpen) "باز" else "بسته",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        color = if (restaurant.isOpen) SuccessGreen else ErrorRed,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranYekan
    )
}
