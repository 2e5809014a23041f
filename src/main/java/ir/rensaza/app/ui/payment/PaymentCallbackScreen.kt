/*
 * Shows the outcome of a payment that comes back to the app with a success flag, a tracking id and
 * a status code. A one-time effect decides the outcome: it awaits the caller's onVerify when the
 * payment reports success with a tracking id, calls onCancel when it reports failure, and
 * otherwise records an incomplete-data message. Three pieces of state carry the result to the
 * layout. The layout shows a spinner while verifying, a success panel once verified, and an error
 * panel in every other case. Both panels return through the same onBackToApp callback.
 */
package ir.rensaza.app.ui.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ir.rensaza.app.ui.theme.coralRed
import ir.rensaza.app.ui.theme.errorRed
import ir.rensaza.app.ui.theme.iranYekan
import ir.rensaza.app.ui.theme.primaryBlue
import ir.rensaza.app.ui.theme.successGreen
import ir.rensaza.app.ui.theme.textBlack
import ir.rensaza.app.ui.theme.textGray

/**
 * Takes the payment result as plain values and the server-side work as suspend callbacks, so this
 * composable only orders the calls and shows their outcome. orderId is accepted but not read in
 * this body.
 */
@Composable
fun PaymentCallbackScreen(
    success: Boolean,
    trackId: String,
    orderId: String,
    status: String,
    onVerify: suspend () -> Boolean,
    onCancel: suspend () -> Unit,
    onBackToApp: () -> Unit,
) {
    // The result is kept through a recreated activity (such as a rotation), so the effect below
    // does not repeat the onVerify or onCancel call once a result is shown.
    var isVerifying by remember { mutableStateOf(false) }
    // isVerified and errorMessage together form the finished result. The effect sets at most one
    // of them, and the guard at the top of the effect reads both.
    var isVerified by rememberSaveable { mutableStateOf(false) }
    // A null errorMessage with isVerified false means there is no result yet.
    var errorMessage by rememberSaveable { mutableStateOf<String?>(null) }

    // Keyed on Unit, the effect starts once each time this composable enters composition, and new
    // argument values do not restart it. isVerifying is held with plain remember, so a recreation
    // during verification brings back both saved values unset. The guard then lets onVerify run
    // again.
    LaunchedEffect(Unit) {
        // Skips all work when a saved result exists, for example isVerified true after a rotation.
        if (isVerified || errorMessage != null) return@LaunchedEffect
        // Verify the payment if successful
        if (success && trackId.isNotEmpty()) {
            // Set before the suspend call so the layout swaps to the spinner while onVerify is
            // pending.
            isVerifying = true
            errorMessage = null
            try {
                // A false return and a thrown exception both end in errorMessage; only a true
                // return sets isVerified.
                val verified = onVerify()
                if (verified) {
                    isVerified = true
                } else {
                    errorMessage = "خطا در تایید پرداخت"
                }
            } catch (e: Exception) {
                // Shows the exception's own message when it has one, otherwise the same fixed text
                // as a false return.
                errorMessage = e.message ?: "خطا در تایید پرداخت"
            }
            // Reached whether onVerify returned or threw, because the catch swallows the
            // exception, so the spinner is turned off in both cases.
            isVerifying = false
        } else if (!success) {
            // Payment was not successful - notify via onCancel
            try {
                // Errors from onCancel are discarded so the failure message below is still set.
                onCancel()
            } catch (e: Exception) {
                // Ignore cancel errors
            }
            // Each status string from "2" to "5" picks its own message. Any other value, including
            // an empty string, gets the generic one.
            errorMessage = when (status) {
                "2" -> "پرداخت توسط کاربر لغو شد"
                "3" -> "پرداخت ناموفق بود"
                "4" -> "کارت نامعتبر است"
                "5" -> "موجودی کافی نیست"
                else -> "پرداخت با خطا مواجه شد"
            }
        } else {
            // Reached when success is true but trackId is empty, so no verification is attempted.
            errorMessage = "اطلاعات پرداخت ناقص است"
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Branch order matters: isVerifying is checked first, then isVerified. Anything else
            // renders the error panel, including the first frame before the effect has set
            // isVerifying.
            if (isVerifying) {
                CircularProgressIndicator(
                    modifier = Modifier.size(64.dp),
                    color = primaryBlue,
                )
                Text(
                    text = "در حال تایید پرداخت...",
                    color = textBlack,
                    fontSize = 16.sp,
                    fontFamily = iranYekan,
                )
                Text(
                    text = "لطفاً چند لحظه صبر کنید",
                    color = textGray,
                    fontSize = 13.sp,
                    fontFamily = iranYekan,
                )
            } else if (isVerified) {
                // Success icon
                Surface(
                    modifier = Modifier.size(80.dp),
                    shape = CircleShape,
                    color = successGreen.copy(alpha = 0.1f),
                ) {
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = null,
                        tint = successGreen,
                        modifier = Modifier
                            .padding(16.dp)
                            .size(48.dp),
                    )
                }
                Text(
                    text = "پرداخت با موفقیت انجام شد",
                    color = successGreen,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranYekan,
                )
                Text(
                    text = "سفارش شما ثبت شد و در حال آماده\u200cسازی است",
                    color = textGray,
                    fontSize = 13.sp,
                    fontFamily = iranYekan,
                )
                // The tracking line is left out when trackId is empty, which is always the case on
                // the incomplete-data path.
                if (trackId.isNotEmpty()) {
                    Text(
                        text = "کد پیگیری: $trackId",
                        color = textGray,
                        fontSize = 12.sp,
                        fontFamily = iranYekan,
                    )
                }
                Spacer(Modifier.height(8.dp))
                // Uses the same onBackToApp callback as the error panel's button; only the
                // container colour differs.
                Button(
                    onClick = onBackToApp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = successGreen),
                ) {
                    Text(
                        text = "بازگشت به برنامه",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranYekan,
                    )
                }
            } else {
                // Error icon
                Surface(
                    modifier = Modifier.size(80.dp),
                    shape = CircleShape,
                    color = errorRed.copy(alpha = 0.1f),
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        tint = errorRed,
                        modifier = Modifier
                            .padding(16.dp)
                            .size(48.dp),
                    )
                }
                Text(
                    text = "پرداخت ناموفق بود",
                    color = errorRed,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranYekan,
                )
                // Falls back to a fixed text when errorMessage is null, which happens on the first
                // frame before the effect runs.
                Text(
                    text = errorMessage ?: "خطا در انجام پرداخت",
                    color = textGray,
                    fontSize = 13.sp,
                    fontFamily = iranYekan,
                    textAlign = TextAlign.Center,
                )
                // Shown on failure too, so a failed payment that still has a trackId displays it
                // for follow-up.
                if (trackId.isNotEmpty()) {
                    Text(
                        text = "کد پیگیری: $trackId",
                        color = textGray,
                        fontSize = 12.sp,
                        fontFamily = iranYekan,
                    )
                }
                Spacer(Modifier.height(8.dp))
                Button(
                    onClick = onBackToApp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = coralRed),
                ) {
                    Text(
                        text = "بازگشت به برنامه",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranYekan,
                    )
                }
            }
        }
    }
}
