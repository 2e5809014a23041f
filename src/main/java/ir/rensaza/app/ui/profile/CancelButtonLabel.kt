/*
 * Composable lambda with a RowScope receiver, so it fits a Material3 button's content slot; it
 * draws fixed 12 sp text in TextGray.
 */
package ir.rensaza.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.TextGray
import androidx.compose.ui.unit.sp

val CancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "انصراف",
        color = TextGray,
        fontSize = 12.sp)
}
