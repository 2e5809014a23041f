/*
 * Persian "Got it" label in PureWhite, with the same color and font as ClearCartConfirmLabel and a
 * RowScope receiver for a Material3 Button.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.IranYekan

val OrderPlacedConfirmLabel: @Composable RowScope.() -> Unit = {
    Text(
                "متوجه شدم",
                color = PureWhite,
                fontFamily = IranYekan
            )
}
