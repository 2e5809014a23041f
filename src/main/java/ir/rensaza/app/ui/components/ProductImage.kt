/*
 * Renders a product picture from optional string sources: an http URL loaded asynchronously
 * through Coil comes first, then an inline Base64 payload decoded to a bitmap, and otherwise a
 * centered gray restaurant icon as a placeholder. The decoded bitmap is cached per input string,
 * so recomposition does not decode again.
 */
package ir.rensaza.app.ui.components

import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restaurant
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
fun ProductImage(
    imageUrl: String? = null,
    imageBase64: String? = null,
    image: String? = null,
    emoji: String = "",
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop
) {
    // The elvis chain skips only nulls, so an empty image string still wins over imageBase64 and
    // then fails the length check below.
    val rawImage = image ?: imageBase64 ?: imageUrl

    when {
        // This is checked first, so an http imageUrl is shown even when image or imageBase64 is
        // also given.
        !imageUrl.isNullOrEmpty() && imageUrl.startsWith("http") -> {
            Image(
                painter = rememberAsyncImagePainter(imageUrl),
                contentDescription = null,
                modifier = modifier,
                contentScale = contentScale
            )
        }
        // Inputs of 50 characters or fewer go straight to the placeholder. A non-http imageUrl can
        // reach this branch and be treated as Base64.
        !rawImage.isNullOrEmpty() && rawImage.length > 50 -> {
            val bitmap = remember(rawImage) {
                try {
                    // Malformed Base64 throws here and is caught below. Bytes that are not a valid
                    // image make decodeByteArray return null instead.
                    val bytes = Base64.decode(rawImage, Base64.DEFAULT)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                } catch (e: Exception) {
                    Log.e("RENSAZA", "❌ Failed to decode image: ${e.message}")
                    null
                }
            }
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = modifier,
                    contentScale = contentScale
                )
            } else {
                Box(modifier = modifier, contentAlignment = Alignment.Center) {
                    Icon(Icons.Default.Restaurant, null, modifier = Modifier.fillMaxSize(0.45f), tint = Color(0xFFBDBDBD))
                }
            }
        }
        else -> {
            Box(modifier = modifier, contentAlignment = Alignment.Center) {
                Icon(Icons.Default.Restaurant, null, modifier = Modifier.fillMaxSize(0.45f), tint = Color(0xFFBDBDBD))
            }
        }
    }
}
