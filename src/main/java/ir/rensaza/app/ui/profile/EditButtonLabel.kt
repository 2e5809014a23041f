/*
 * RowScope composable lambda for a button content slot that draws fixed bold 12 sp text in the
 * theme's CoralRed color.
 */
package ir.rensaza.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.CoralRed
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val EditButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "ویرایش",
        color = CoralRed,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold)
}
