package ir.rensaza.app.ui.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Phone-number label at 11sp; with no color set, it takes the surrounding content color.
 */
val PhoneFieldLabel: @Composable () -> Unit = {
    Text(
        text = "شماره تماس",
        fontSize = 11.sp)
}
