/*
 * Persian "Close" label in PureWhite with default size and weight; its RowScope receiver fits the
 * content slot of a Material3 Button.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.IranYekan

val ErrorCloseLabel: @Composable RowScope.() -> Unit = {
    Text(
                "بستن",
                color = PureWhite,
                fontFamily = IranYekan
            )
}
