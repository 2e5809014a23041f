/*
 * Draws a menu item's badge text as a small, bold, white 9 sp label with padding. No background is
 * set, so the white text is only readable on a surface the caller provides.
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

import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.ui.theme.iranYekan

@Composable
internal fun MenuFoodCardBadge(item: MenuItem) {
    // item.badge is shown exactly as given, with no trimming or length limit.
    Text(
        text = item.badge,
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
        color = Color.White,
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranYekan,
    )
}
