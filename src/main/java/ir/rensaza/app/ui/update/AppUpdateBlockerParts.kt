/*
 * Holds ready-made composable lambdas for an update prompt: the contents of two buttons, an icon
 * and a title. The button contents take RowScope as receiver, so they fit only slots that supply
 * one, such as a Button's content. The icon and title take no receiver and fit any composable
 * slot. Nothing here holds state, and each lambda only emits its elements when invoked.
 */
package ir.rensaza.app.ui.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.theme.IranYekan

/**
 * Because these are vals on an object, each lambda is created once and shared by every caller in
 * the module rather than rebuilt on each composition.
 */
internal object AppUpdateBlockerParts {
    // Content of the "download from site" button
    internal val downloadButtonContent: @Composable (RowScope.() -> Unit) =
        {
            Icon(
                imageVector = Icons.Default.CloudDownload,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(text = "دانلود از سایت", color = Color.White, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
        }

    // Content of the Cafe Bazaar outlined button
    internal val bazaarButtonContent: @Composable (RowScope.() -> Unit) =
        {
            Icon(imageVector = Icons.Default.Storefront, contentDescription = null, modifier = Modifier.size(18.dp), tint = PrimaryRed)
            Spacer(modifier = Modifier.width(6.dp))
            Text(text = "کافه بازار", color = PrimaryRed, fontWeight = FontWeight.Bold, fontFamily = IranYekan)
        }

    /**
     * Drawn at 40.dp, larger than the 18.dp button icons, and tinted PrimaryRed like the outlined
     * button's contents.
     */
    internal val updateIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Default.SystemUpdate,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = PrimaryRed,
            )
        }

    internal val forcedUpdateTitle: @Composable () -> Unit =
        {
            Text(text = "به\u200cروزرسانی اجباری", fontSize = 17.sp, fontWeight = FontWeight.ExtraBold, color = TextBlackC, fontFamily = IranYekan)
        }
}
