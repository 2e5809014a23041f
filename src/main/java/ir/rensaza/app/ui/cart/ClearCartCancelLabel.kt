/*
 * Persian "Cancel" label in TextGray with default size and weight; its RowScope receiver matches
 * the content slot of a Material3 Button.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.TextGray
import ir.rensaza.app.ui.theme.IranYekan

val ClearCartCancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        "انصراف",
                color = TextGray,
                fontFamily = IranYekan
            )
}
