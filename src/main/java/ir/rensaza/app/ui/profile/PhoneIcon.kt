/*
 * Stored composable lambda that draws the filled Phone icon at 16 dp, tinted SuccessGreen from the
 * app theme.
 */
package ir.rensaza.app.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.SuccessGreen
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size

/**
 * The contentDescription is null, so screen readers skip the icon, and the lambda takes no
 * parameters.
 */
val PhoneIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Phone,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = SuccessGreen)
}
