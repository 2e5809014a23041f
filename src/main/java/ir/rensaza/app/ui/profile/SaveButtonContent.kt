package ir.rensaza.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ir.rensaza.app.ui.theme.PureWhite
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of the save button in the edit dialog.
val SaveButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.Check,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = PureWhite)
    Spacer(Modifier.width(6.dp))
    Text(
        text = "ذخیره تغییرات",
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold)
}
