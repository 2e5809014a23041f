/*
 * Builds a composable lambda that shows the item's badge text in small, bold white type with tight
 * padding.
 */
package ir.rensaza.app.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.ui.theme.PureWhite

/**
 * The lambda captures item, so badge is read each time it composes; the padding sits inside the
 * Text, around the glyphs.
 */
internal fun PopularFoodCardBadge(item: MenuItem): @Composable () -> Unit = {
    Text(
        text = item.badge,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = PureWhite,
        fontSize = 7.sp,
        fontWeight = FontWeight.Bold,
    )
}
