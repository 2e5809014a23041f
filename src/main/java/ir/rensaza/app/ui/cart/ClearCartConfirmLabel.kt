/*
 * Persian "Empty" label in PureWhite, with a RowScope receiver so it can be passed directly as a
 * Material3 Button's content lambda.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.PureWhite
import ir.rensaza.app.ui.theme.IranYekan

val ClearCartConfirmLabel: @Composable RowScope.() -> Unit = {
    Text(
                "خالی کردن",
                color = PureWhite,
                fontFamily = IranYekan
            )
}
