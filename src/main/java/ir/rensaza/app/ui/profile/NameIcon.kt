/*
 * Stored composable lambda that draws the filled Person icon at 16 dp, tinted CoralRed from the
 * app theme.
 */
package ir.rensaza.app.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.CoralRed
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size

/**
 * The contentDescription is null, so the icon is decorative, and its 16 dp size matches
 * AddressIcon and PhoneIcon.
 */
val NameIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Person,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = CoralRed)
}
