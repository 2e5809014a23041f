/*
 * Supplies 16dp of empty space as lazy-list item content, so it can be passed straight to an item
 * call.
 */
package ir.rensaza.app.ui.cart

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val CartBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(16.dp))
}
