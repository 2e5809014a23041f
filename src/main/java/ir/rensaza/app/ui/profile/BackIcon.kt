/*
 * Composable lambda that draws the filled ArrowForward icon tinted TextBlack, with no size
 * modifier, so Icon's default size applies.
 */
package ir.rensaza.app.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.TextBlack

/**
 * It has a fixed content description, which screen readers announce.
 */
val BackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowForward,
        contentDescription = "بازگشت",
        tint = TextBlack)
}
