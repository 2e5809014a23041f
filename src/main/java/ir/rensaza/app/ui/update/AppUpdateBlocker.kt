/*
 * Polls the server for the latest version info every minute inside a Compose effect and compares
 * it with the installed version code. While the server's code is higher, it shows an update
 * dialog. The only state is a nullable version DTO written by the poll loop: non-null shows the
 * dialog, null hides it. The dialog's download button opens the server URL, or a fixed fallback
 * when that URL is blank. Its second button opens the store listing, and both launch through
 * helpers that catch launch failures. When the server marks the update as forced, back press and
 * outside taps cannot close the dialog.
 */
package ir.rensaza.app.ui.update

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.dto.VersionInfoDto
import ir.rensaza.app.ui.theme.iranYekan
import kotlinx.coroutines.delay

// ── Config ────────────────────────────────────────────────────────────────────

private const val TAG              = "AppUpdateBlocker"
private const val BAZAAR_PACKAGE   = "ir.rensaza.app"
/**
 * Time from the end of one check to the start of the next; because delay runs after the request,
 * the real period is the request time plus 60 seconds.
 */
private const val CHECK_INTERVAL_MS = 60_000L   // هر ۶۰ ثانیه

/**
 * Internal rather than private, so other files in the module can reuse these two colors; the gray
 * below stays file-local.
 */
internal val PrimaryRed  = Color(0xFFFF6B4A)
internal val TextBlackC  = Color(0xFF1A1A1A)
private val TextGrayC   = Color(0xFF757575)

// ── Entry point ───────────────────────────────────────────────────────────────

@Composable
fun AppUpdateBlocker() {
    val context   = LocalContext.current
    // Holds the version that triggered the dialog, or null to hide it; remember keeps it across
    // recompositions but not after this composable leaves composition.
    var dto       by remember { mutableStateOf<VersionInfoDto?>(null) }

    // Keyed on Unit, so the loop starts once when this composable enters composition and is
    // cancelled with it when it leaves.
    LaunchedEffect(Unit) {
        while (true) {
            try {
                val res = RetrofitClient.api.getAppVersion()
                val info = res.data
                // A failed response or missing data leaves dto unchanged, so a dialog already
                // shown stays up until a later successful check clears it.
                if (res.success && info != null) {
                    val installed = installedVersionCode(context)
                    // Strict comparison: server 13 against installed 12 shows the dialog, while 12
                    // against 12 clears it.
                    if (info.versionCode > installed) {
                        Log.d(TAG, "⬆️ Update required: server=${info.versionCode}, installed=$installed")
                        dto = info
                    } else {
                        dto = null
                    }
                }
            } catch (e: Exception) {
                // Network and parsing errors are only logged; the loop keeps running and dto keeps
                // its previous value.
                Log.w(TAG, "Version check failed: ${e.message}")
            }
            delay(CHECK_INTERVAL_MS)
        }
    }

    // Returns from the composable when no update is pending, so nothing is drawn.
    val d = dto ?: return
    // Read again during composition because the loop's local value is not kept outside the
    // coroutine.
    val installed = installedVersionCode(context)
    UpdateRequiredDialog(
        dto          = d,
        installedCode = installed,
        onDismiss    = { dto = null },
    )
}

// ── Dialog ────────────────────────────────────────────────────────────────────

@Composable
private fun UpdateRequiredDialog(
    dto:          VersionInfoDto,
    installedCode: Long,
    onDismiss:    () -> Unit,
) {
    val context = LocalContext.current

    // With forceUpdate true, back press and outside taps are both ignored, which leaves only the
    // two buttons.
    val dialogProperties = DialogProperties(
        dismissOnBackPress    = !dto.forceUpdate,
        dismissOnClickOutside = !dto.forceUpdate,
    )

    // onDismissRequest checks forceUpdate again, so a dismiss request is still ignored for a
    // forced update.
    AlertDialog(
        onDismissRequest = { if (!dto.forceUpdate) onDismiss() },
        properties       = dialogProperties,
        containerColor   = Color.White,
        shape            = RoundedCornerShape(18.dp),

        // ── Icon ──────────────────────────────────────────────────────────────
        icon = {
            Icon(
                imageVector        = Icons.Default.Info,
                contentDescription = null,
                tint               = PrimaryRed,
            )
        },

        // ── Title ─────────────────────────────────────────────────────────────
        title = {
            Text(
                text       = "به‌روزرسانی",
                color      = TextBlackC,
                fontWeight = FontWeight.Bold,
                fontFamily = iranYekan,
            )
        },

        // ── Text ──────────────────────────────────────────────────────────────
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState())
            ) {
                // عنوان
                Text(
                    text       = "نسخه جدید اپ بام شاد منتشر شد.",
                    color      = TextBlackC,
                    fontSize   = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranYekan,
                )
                Spacer(Modifier.height(6.dp))
                // Puts the installed code, the new code and the new version name on one line.
                Text(
                    text       = "نسخه شما: $installedCode  ←  نسخه جدید: ${dto.versionCode} (${dto.versionName})",
                    color      = TextGrayC,
                    fontSize   = 12.sp,
                    fontFamily = iranYekan,
                )

                // تغییرات
                if (dto.changelog.isNotEmpty()) {
                    // The whole changelog block, heading included, is skipped when the list is
                    // empty.
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text       = "تغییرات این نسخه:",
                        color      = TextBlackC,
                        fontSize   = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranYekan,
                    )
                    Spacer(Modifier.height(4.dp))
                    // One bullet line per entry, in the order the server sent them.
                    dto.changelog.forEach { item ->
                        Text(
                            text       = "• $item",
                            color      = TextGrayC,
                            fontSize   = 12.sp,
                            lineHeight = 20.sp,
                            fontFamily = iranYekan,
                        )
                    }
                }

                Spacer(Modifier.height(10.dp))
                Text(
                    text       = "برای ادامه استفاده از برنامه، نسخه جدید را نصب کنید. پس از نصب، برنامه به‌صورت خودکار باز می‌شود.",
                    color      = TextGrayC,
                    fontSize   = 11.sp,
                    lineHeight = 18.sp,
                    fontFamily = iranYekan,
                )
            }
        },

        // ── Confirm button ────────────────────────────────────────────────────
        confirmButton = {
            Button(
                onClick = {
                    val url = dto.downloadUrl.ifBlank { "https://shop.example" }
                    openUrl(context, url)
                },
                shape    = RoundedCornerShape(10.dp),
                colors   = ButtonDefaults.buttonColors(
                    containerColor         = PrimaryRed,
                ),
            ) {
                Text(text = "دانلود", fontFamily = iranYekan)
            }
        },

        // ── Dismiss button ────────────────────────────────────────────────────
        dismissButton = {
            OutlinedButton(
                onClick = { openBazaar(context) },
                shape   = RoundedCornerShape(10.dp),
            ) {
                // This button sits in the dismiss slot but never calls onDismiss; it opens the
                // store, so a non-forced dialog closes only by back press or an outside tap.
                Text(text = "کافه‌بازار", fontFamily = iranYekan)
            }
        },
    )
}

// ── Version helpers ───────────────────────────────────────────────────────────

private fun installedVersionCode(context: Context): Long = try {
    val pm   = context.packageManager
    // The PackageInfoFlags overload exists only from API 33, so older devices use the deprecated
    // int-flag overload.
    val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        pm.getPackageInfo(context.packageName,
            PackageManager.PackageInfoFlags.of(0))
    else
        @Suppress("DEPRECATION") pm.getPackageInfo(context.packageName, 0)

    // longVersionCode exists from API 28; older devices only expose the int versionCode, which is
    // widened to Long here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        info.longVersionCode
    else
        @Suppress("DEPRECATION") info.versionCode.toLong()
} catch (e: Exception) {
    Log.e(TAG, "installedVersionCode error: ${e.message}")
    // Returning 0 on failure makes any positive server code count as newer, so the dialog appears.
    0L
}

// ── Navigation helpers ────────────────────────────────────────────────────────

private fun openUrl(context: Context, url: String) {
    try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // Starting an activity from a context that is not an Activity requires a new task,
                // and the context passed in is not guaranteed to be an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        )
    } catch (e: Exception) {
        Log.e(TAG, "openUrl error: ${e.message}")
        // Covers cases such as no app handling the URI: the user sees a short toast instead of a
        // crash.
        Toast.makeText(context, "امکان باز کردن لینک وجود ندارد", Toast.LENGTH_SHORT).show()
    }
}

private fun openBazaar(context: Context) {
    try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=$BAZAAR_PACKAGE")).apply {
                // Pins the intent to the store app's package; if that app is missing,
                // startActivity throws and the catch below falls back to the web listing.
                setPackage("com.farsitel.bazaar")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        )
    } catch (_: Exception) {
        // The web fallback goes through openUrl, so if no app can open it either, the user still
        // gets the toast.
        openUrl(context, "https://cafebazaar.ir/app/$BAZAAR_PACKAGE")
    }
}
