/*
 * Holds ready-made composable lambdas for the restaurants screen: a list spacer, back and
 * clear-search icons, a closed badge with its placeholder, and retry button content. Each is a val
 * in an object, so every caller gets the same lambda instance on every recomposition. The receiver
 * types are part of the contract: listTopSpacer has the shape of a lazy list item's content, and
 * retryButtonContent has the shape of a Material3 button's content slot.
 */
package ir.rensaza.app.ui.restaurants

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.reviews.Gray
import ir.rensaza.app.ui.theme.ErrorRed
import ir.rensaza.app.ui.theme.TextBlack

/**
 * Cached Compose lambda singletons — stable references that let Compose
 * skip unnecessary recompositions when parent re-renders.
 */
@Suppress("unused")
object RestaurantsScreenParts {

    /**
     * The LazyItemScope receiver lets this be passed straight as a lazy item's content, adding a
     * fixed 6 dp vertical gap.
     */
    internal val listTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(6.dp))
    }

    /**
     * This is the only icon here with a content description, so screen readers announce it.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = "بازگشت",
            modifier = Modifier.size(22.dp),
            tint = TextBlack
        )
    }

    /**
     * The content description is null, so screen readers skip the icon itself.
     */
    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = Gray
        )
    }

    /**
     * Draws nothing; it only takes up a 12 dp square.
     */
    internal val closedBadgePlaceholder: @Composable () -> Unit = {
        Box(Modifier.size(12.dp))
    }

    /**
     * It sets no background or shape of its own, only red bold 10 sp text with padding.
     */
    internal val closedBadgeText: @Composable () -> Unit = {
        Text(
            text = "بسته",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = ErrorRed,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The icon has no tint, so it takes the ambient content color, while the label is forced to
     * white; a 6 dp spacer separates them in the row.
     */
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = "تلاش مجدد",
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }

}
