/*
 * RowScope composable lambda that draws fixed 13 sp text with no explicit color, so the
 * surrounding content color applies.
 */
package ir.rensaza.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

val CloseButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "بستن",
        fontSize = 13.sp)
}
