/*
 * Stored composable lambda that draws the filled LocationOn icon at 16 dp, tinted WarningOrange
 * from the app theme.
 */
package ir.rensaza.app.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.WarningOrange
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size

/**
 * The contentDescription is null, so accessibility services treat this icon as decorative and skip
 * it.
 */
val AddressIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.LocationOn,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = WarningOrange)
}
