/*
 * Draws a vendor logo from one of three sources, in priority order: an http(s) URL loaded
 * asynchronously through Coil, a long string decoded from Base64 into a bitmap, or a grey
 * storefront icon as the fallback.
 */
package ir.rensaza.app.ui.components

import android.util.Base64
import android.util.Log
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter

@Composable
fun VendorLogo(
    logoUrl: String?,
    logoBase64: String?,
    logoImage: String?,
    emoji: String = "",
    modifier: Modifier = Modifier,
) {
    // An empty logoImage or logoBase64 counts as missing, so the next one is taken.
    val finalImage = logoImage?.ifEmpty { null } ?: logoBase64?.ifEmpty { null } ?: logoUrl

    // Runs on every recomposition and logs only the first 50 characters, so long Base64 payloads
    // stay short in the log.
    Log.d("RENSAZA", "🖼️ VendorLogo: finalImage=${finalImage?.take(50)}, emoji=$emoji")

    when {
        // Checked before finalImage, so an http logoUrl wins even when logoImage is set; a
        // non-http logoUrl can still reach the Base64 branch through finalImage.
        !logoUrl.isNullOrEmpty() && logoUrl.startsWith("http") -> {
            val painter = rememberAsyncImagePainter(logoUrl)
            Image(painter = painter, contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
        }
        // Strings longer than 50 characters are treated as Base64-encoded image data
        !finalImage.isNullOrEmpty() && finalImage.length > 50 -> {
            // Keyed on finalImage, so decoding repeats only when the string changes; malformed
            // Base64 throws and becomes null, and bytes BitmapFactory cannot read also give null.
            val bitmap = remember(finalImage) {
                try {
                    val bytes = Base64.decode(finalImage, Base64.DEFAULT)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                } catch (e: Exception) {
                    Log.e("RENSAZA", "❌ Failed to decode image: ${e.message}")
                    null
                }
            }
            if (bitmap != null) {
                Image(bitmap = bitmap.asImageBitmap(), contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
            } else {
                // Same placeholder as the else branch, used when the string decodes to no bitmap.
                Box(contentAlignment = Alignment.Center, modifier = modifier) {
                    // The icon fills 45% of the box, centred.
                    Icon(Icons.Default.Storefront, null, modifier = Modifier.fillMaxSize(0.45f), tint = Color(0xFFBDBDBD))
                }
            }
        }
        else -> {
            Box(contentAlignment = Alignment.Center, modifier = modifier) {
                Icon(Icons.Default.Storefront, null, modifier = Modifier.fillMaxSize(0.45f), tint = Color(0xFFBDBDBD))
            }
        }
    }
}
