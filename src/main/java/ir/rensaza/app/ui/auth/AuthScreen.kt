/*
 * Runs the sign-in flow on one Compose screen. AuthScreen collects AuthUiState from AuthViewModel,
 * and an AnimatedContent keyed on uiState.step cross-fades between the phone, code, registration
 * and success sections. Each section reads only the state it is handed and sends input and taps
 * back to the view model through updatePhone, sendOtp, updateOtpCode, verifyOtp, updateFullName,
 * completeRegistration, resendOtp and goBackToPhoneInput. None of the UI shown here sets the step
 * itself. The whole screen is forced right-to-left, and the code boxes are switched back to
 * left-to-right. Once the step reaches COMPLETE, the success section stays up for half a second
 * before onLoginSuccess is called.
 */
package ir.rensaza.app.ui.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.EaseOutBack
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.rensaza.app.R
import ir.rensaza.app.ui.theme.iranYekan
import ir.rensaza.app.utils.ErrorHandler
import kotlinx.coroutines.delay

/**
 * Colour palette for the screen. The internal colours can be used from other files in the module,
 * and the private ones only from this file.
 */
private val PureWhite = Color(0xFFFFFFFF)
internal val TextBlack = Color(0xFF1A1A1A)
internal val TextGray = Color(0xFF757575)
internal val CoralRed = Color(0xFFFF6B4A)
private val CoralLight = Color(0xFFFFF0EB)
/**
 * Used only for the phone field's placeholder text.
 */
private val Gray=Color(0xFF9E9E9E)
private val SurfaceGray = Color(0xFFF5F5F5)
private val CardBorder = Color(0xFFEEEEEE)
internal val SuccessGreen = Color(0xFF4CAF50)
/**
 * ErrorColor and ErrorLight style the error banner, which is built the same way in the phone, code
 * and registration sections.
 */
private val ErrorColor = Color(0xFFE53935)
private val ErrorLight = Color(0xFFFFEBEE)

/**
 * Entry point for the flow. By default viewModel() returns the AuthViewModel scoped to the current
 * ViewModelStoreOwner, so the state survives recomposition and configuration changes. By default
 * onLoginSuccess does nothing, so the caller must pass it for navigation to happen.
 */
@Composable
fun AuthScreen(
    viewModel: AuthViewModel = viewModel(),
    onLoginSuccess: () -> Unit = {}
) {
    // Delegating with by means every new AuthUiState emitted by the view model recomposes this
    // screen and is passed down to whichever section is showing.
    val uiState by viewModel.uiState.collectAsState()

    // ناوبری فقط وقتی COMPLETE شد انجام بشه
    LaunchedEffect(uiState.step) {
        // The effect is keyed on the step, so it restarts each time the step changes. If the step
        // leaves COMPLETE during the wait, the coroutine is cancelled and onLoginSuccess is not
        // called.
        if (uiState.step == AuthStep.COMPLETE) {
            // Example: the step turns COMPLETE at 0 ms, the 350 ms fade brings in the success
            // section, and navigation fires at 500 ms, so the check mark is fully visible for
            // about 150 ms.
            delay(500)
            onLoginSuccess()
        }
    }

    // Forces right-to-left whatever the device locale is. Start therefore means the right edge for
    // every Row below, so in the phone row the text field sits on the right and the +98 box on its
    // left.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // imePadding shrinks this column when the soft keyboard opens. Because the white card
        // takes the remaining height through weight, the card is what gets shorter.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(CoralRed)
                .imePadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.height(34.dp))
            LogoSection()
            Spacer(modifier = Modifier.height(20.dp))

            // weight(1f) gives the card all the height left after the spacers and the logo block.
            // Only the top corners are rounded, so the card looks like a sheet rising from the
            // bottom.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                shape = RoundedCornerShape(topStart = 35.dp, topEnd = 35.dp),
                color = PureWhite
            ) {
                // The content lambda switches on its own step parameter, not on uiState.step.
                // During the 350 ms cross-fade, the outgoing section keeps drawing its own layout
                // while the incoming one fades in over it.
                AnimatedContent(
                    targetState = uiState.step,
                    transitionSpec = {
                        fadeIn(tween(350)) togetherWith fadeOut(tween(350))
                    },
                    label = "auth_content",
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp)
                ) { step ->
                    when (step) {
                        AuthStep.PHONE_INPUT -> PhoneInputSection(viewModel, uiState)
                        AuthStep.OTP_VERIFY -> OtpVerifySection(viewModel, uiState)
                        AuthStep.REGISTER -> RegisterSection(viewModel, uiState)
                        AuthStep.COMPLETE -> SuccessSection()
                    }
                }
            }
        }
    }
}

@Composable
private fun LogoSection() {
    // Both targets move to 1f after the first frame, so the logo scales and fades in.
    var shown by remember { mutableStateOf(false) }
    // LaunchedEffect(Unit) runs once each time LogoSection enters composition. The intro animation
    // therefore plays once per entry and not on every recomposition.
    LaunchedEffect(Unit) { shown = true }
    // Scale runs from 0 to 1 over 1000 ms with EaseOutBack, which overshoots slightly past 1
    // before it settles. Alpha reaches 1 earlier, at 800 ms, so the logo is fully opaque before
    // the bounce ends.
    val logoScale by animateFloatAsState(
        targetValue = if (shown) 1f else 0f,
        animationSpec = tween(1000, easing = EaseOutBack),
        label = "logo"
    )
    val logoAlpha by animateFloatAsState(
        targetValue = if (shown) 1f else 0f,
        animationSpec = tween(800),
        label = "alpha"
    )

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(id = R.drawable.logo),
            contentDescription = "بام شاد",
            modifier = Modifier
                .size(110.dp)
                .scale(logoScale)
                .graphicsLayer(alpha = logoAlpha)
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "بام شاد",
            color = PureWhite,
            fontSize = 26.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = iranYekan
        )
        Spacer(modifier = Modifier.height(3.dp))
        Text(
            text = "سفارش آنلاین غذا",
            color = PureWhite.copy(alpha = 0.8f),
            fontSize = 11.sp,
            fontFamily = iranYekan
        )
    }
}


// ============================================================
// ═══════════════ PHONE INPUT SECTION ═══════════════════════
// ============================================================

@Composable
internal fun PhoneInputSection(viewModel: AuthViewModel, uiState: AuthUiState) {
    // Phone step. The field shows uiState.phone and hands each accepted edit to updatePhone. A
    // banner appears whenever uiState.error is set, and the button calls sendOtp. Moving on to the
    // code step is left to the view model.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // عنوان
        Text(
            text = "ورود یا ثبت‌نام",
            color = TextBlack,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranYekan
        )

        Spacer(modifier = Modifier.height(6.dp))

        Text(
            text = "شماره موبایل خود را وارد کنید",
            color = TextGray,
            fontSize = 11.sp,
            fontFamily = iranYekan
        )

        Spacer(modifier = Modifier.height(24.dp))

        // ورودی شماره موبایل با +98 ثابت
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // فیلد شماره موبایل (Fixed +98)
            OutlinedTextField(
                value = uiState.phone,
                onValueChange = { newValue ->
                    if (newValue.length <= 11) {
                        // Edits longer than 11 characters are dropped before they reach the view
                        // model. The field's value stays uiState.phone, so a 12th keystroke leaves
                        // the text unchanged. Eleven is the length of the placeholder number
                        // shown.
                        viewModel.updatePhone(newValue)
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .height(56.dp),
                textStyle = TextStyle(
                    color = TextBlack,
                    fontSize = 15.sp,
                    fontFamily = iranYekan
                ),
                placeholder = {
                    Text(
                        text = "09123456789",
                        color = Gray,
                        fontSize = 13.sp,
                        fontFamily = iranYekan
                    )
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                isError = uiState.error != null,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = TextBlack,
                    unfocusedTextColor = TextBlack,
                    focusedBorderColor = CoralRed,
                    unfocusedBorderColor = CardBorder
                )
            )
            // Because of the right-to-left layout, this gap and the +98 box come after the field,
            // to its left.
            Spacer(modifier = Modifier.width(10.dp))
            // بخش ثابت +98
            Surface(
                modifier = Modifier
                    .width(70.dp)
                    .height(56.dp),
                shape = RoundedCornerShape(12.dp),
                color = SurfaceGray
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "+98",
                        color = TextGray,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = iranYekan
                    )
                }
            }
        }

        // خطا
        if (uiState.error != null) {
            // The banner and the field's red outline both depend on uiState.error being non-null.
            // The raw error is shown through ErrorHandler.getFriendlyMessage rather than directly.
            Spacer(modifier = Modifier.height(6.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = ErrorLight,
                border = BorderStroke(1.dp, ErrorColor.copy(alpha = 0.3f))
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        Icons.Default.Error,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = ErrorColor
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = ErrorHandler.getFriendlyMessage(uiState.error),
                        color = ErrorColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = iranYekan,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(22.dp))

        // The button is disabled while isLoading is true, so sendOtp cannot be called again while
        // a request is in flight. The spinner replaces the label during that time.
        Button(
            onClick = { viewModel.sendOtp() },
            enabled = !uiState.isLoading,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = CoralRed)
        ) {
            if (uiState.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = PureWhite
                )
            } else {
                Text(
                    text = "ادامه",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranYekan
                )
            }
        }
    }
}

// ============================================================
// ═══════════════ OTP VERIFY SECTION ════════════════════════
// ============================================================

@Composable
internal fun OtpVerifySection(viewModel: AuthViewModel, uiState: AuthUiState) {
    // The FocusRequester is remembered, so the same instance survives recompositions. It is
    // attached to the hidden text field, and both the tap on any code box and the delayed effect
    // below use it to send keyboard input to that field.
    val focusRequester = remember { FocusRequester() }

    // Code step. Six display boxes mirror a nearly invisible text field that holds the real input.
    // Below them come a name field, an error banner, the verify button, a resend control driven by
    // timerSeconds, and a way back to the phone step.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // عنوان
        Text(
            text = "کد تأیید",
            color = TextBlack,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranYekan
        )

        Spacer(modifier = Modifier.height(6.dp))

        Text(
            text = "کد ۶ رقمی ارسال شده به ${uiState.phone} را وارد کنید",
            color = TextGray,
            fontSize = 11.sp,
            fontFamily = iranYekan,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(24.dp))

        // OTP Input با جداکنه‌های ثابت + فریم رنگی پر شده
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // Left-to-right here puts box 0 at the far left, so the digits read in the same order
            // as they are typed, even though the rest of the screen is right-to-left.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each box is styled from the code's length alone. Example: with otpCode "123",
                // boxes 0–2 are filled (tinted, red border, digit shown), box 3 is the focused one
                // with a 2.5 dp border, and boxes 4–5 stay gray. With all six digits entered, no
                // box counts as focused.
                repeat(6) { index ->
                    val hasValue = uiState.otpCode.length > index
                    val isFocused = uiState.otpCode.length == index

                    // A tap on any box focuses the hidden field and does not choose a position.
                    // Typing always adds to or deletes from the end of otpCode.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(56.dp)
                            .background(
                                color = when {
                                    hasValue -> CoralRed.copy(alpha = 0.12f) // قرمز کمرنگ وقتی پر
                                    isFocused -> CoralRed.copy(alpha = 0.08f)
                                    else -> SurfaceGray
                                },
                                shape = RoundedCornerShape(10.dp)
                            )
                            .border(
                                width = if (isFocused) 2.5.dp else 2.dp,
                                color = when {
                                    hasValue -> CoralRed // ⭐ قرمز وقتی پر شده
                                    isFocused -> CoralRed
                                    else -> Color(0xFFE0E0E0) // خاکستری وقتی خالیه
                                },
                                shape = RoundedCornerShape(10.dp)
                            ).clickable { focusRequester.requestFocus() },
                        contentAlignment = Alignment.Center
                    ) {
                        // A box shows its digit only when the code is long enough to reach its
                        // index, so a box past the end never indexes otpCode.
                        Text(
                            text = if (hasValue) uiState.otpCode[index].toString() else "",
                            color = when {
                                hasValue -> CoralRed // ⭐ قرمز وقتی پر شده
                                isFocused -> CoralRed
                                else -> TextGray
                            },
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranYekan
                        )
                    }
                }
            }
        }

        // ⭐ فیلد ورودی مخفی
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // This field is the only real input for the code. It is 1 dp tall and drawn at 0.01
            // alpha, so it is barely visible but is still laid out and can take focus. The boxes
            // above simply render its value.
            BasicTextField(
                value = uiState.otpCode,
                onValueChange = { newValue ->
                    val filtered = newValue.filter { it.isDigit() }.take(6)
                    if (filtered != uiState.otpCode) {
                        // Example: pasting "12-34 56 78" is filtered to "12345678" and then cut to
                        // "123456". Typing a letter gives the same filtered string as before, so
                        // no update is sent and the field keeps showing uiState.otpCode.
                        viewModel.updateOtpCode(filtered)
                    }
                },
                enabled = !uiState.isLoading,
                textStyle = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranYekan,
                    letterSpacing = 8.sp,
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                cursorBrush = SolidColor(CoralRed),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .alpha(0.01f)
                    .focusRequester(focusRequester)
            )
        }

        // This runs once when the section enters composition and asks for focus after 300 ms. A
        // requestFocus call on a requester not yet attached to a node throws. The empty catch
        // absorbs that, so the user can still tap a box to focus the field.
        LaunchedEffect(Unit) {
            delay(300)
            try {
                focusRequester.requestFocus()
            } catch (e: Exception) {
            }
        }

        // The name field below writes through updateFullName and is disabled while loading. Its
        // red outline turns on only when the error text contains the Persian phrase for surname,
        // so other errors still show the banner without outlining this field.
        Spacer(modifier = Modifier.height(16.dp))

        // نام و نام خانوادگی
        OutlinedTextField(
            value = uiState.fullName,
            onValueChange = { viewModel.updateFullName(it) },
            enabled = !uiState.isLoading,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 80.dp),
            textStyle = TextStyle(
                fontSize = 14.sp,
                fontFamily = iranYekan
            ),
            label = {
                Text(
                    text = "نام و نام خانوادگی",
                    fontSize = 12.sp,
                    fontFamily = iranYekan
                )
            },
            placeholder = {
                Text(
                    text = "مثلاً علی محمدی",
                    fontSize = 12.sp,
                    color = TextGray,
                    fontFamily = iranYekan
                )
            },
            singleLine = true,
            isError = uiState.error?.contains("نام خانوادگی") == true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = CoralRed,
                unfocusedBorderColor = CardBorder
            )
        )

        Spacer(modifier = Modifier.height(4.dp))
        // A fixed hint under the name field that asks for a full first and last name. The check
        // itself is not done here.
        Text(
            text = "نام و نام خانوادگی خود را کامل وارد کنید (مثال: علی محمدی)",
            color = TextGray,
            fontSize = 10.sp,
            fontFamily = iranYekan,
            modifier = Modifier.fillMaxWidth()
        )

        // خطا
        if (uiState.error != null) {
            // The same error banner as the phone step. It appears alongside any field outline
            // whenever uiState.error is non-null.
            Spacer(modifier = Modifier.height(8.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = ErrorLight,
                border = BorderStroke(1.dp, ErrorColor.copy(alpha = 0.3f))
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        Icons.Default.Error,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = ErrorColor
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = ErrorHandler.getFriendlyMessage(uiState.error),
                        color = ErrorColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = iranYekan,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }

        // The verify button below is enabled only when the code has exactly six digits and nothing
        // is loading. Example: "12345" keeps it disabled. Since the input is capped at six, a
        // length of 6 means the code is complete.
        Spacer(modifier = Modifier.height(16.dp))

        // دکمه تأیید
        Button(
            onClick = { viewModel.verifyOtp() },
            enabled = uiState.otpCode.length == 6 && !uiState.isLoading,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = CoralRed)
        ) {
            if (uiState.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = PureWhite
                )
            } else {
                Text(
                    text = "تأیید",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranYekan
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // ارسال مجدد
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // timerSeconds comes from uiState, and this section only reads it. While it is above
            // 0, a countdown label is shown. At 0 it is replaced by a button that calls resendOtp.
            if (uiState.timerSeconds > 0) {
                Surface(
                    shape = RoundedCornerShape(10.dp),
                    color = SurfaceGray
                ) {
                    Text(
                        text = "${uiState.timerSeconds} ثانیه تا ارسال مجدد",
                        color = TextGray,
                        fontSize = 12.sp,
                        fontFamily = iranYekan,
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp)
                    )
                }
            } else {
                TextButton(onClick = { viewModel.resendOtp() }) {
                    Text(
                        text = "ارسال مجدد کد",
                        color = CoralRed,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = iranYekan
                    )
                }
            }
        }

        // The back button below calls goBackToPhoneInput. Whatever happens to the entered code,
        // the name or the timer when leaving is decided in the view model.
        Spacer(modifier = Modifier.height(16.dp))

        // بازگشت
        TextButton(
            onClick = { viewModel.goBackToPhoneInput() },
            modifier = Modifier.fillMaxWidth()
        ) {
            // The arrow is part of the string, so it is drawn as text inside the right-to-left
            // layout and is not mirrored like an icon.
            Text(
                text = "← تغییر شماره موبایل",
                color = CoralRed,
                fontSize = 12.sp,
                fontFamily = iranYekan
            )
        }
    }
}

// ============================================================
// ═══════════════ REGISTER SECTION ═══════════════════════════
// ============================================================

@Composable
internal fun RegisterSection(viewModel: AuthViewModel, uiState: AuthUiState) {
    // Registration step. The user enters a full name, sees their phone number read-only and
    // submits with completeRegistration. A banner is shown while uiState.error is set.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = "تکمیل اطلاعات",
            color = TextBlack,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranYekan
        )

        Spacer(modifier = Modifier.height(6.dp))

        Text(
            text = "لطفاً نام و نام خانوادگی خود را وارد کنید",
            color = TextGray,
            fontSize = 11.sp,
            fontFamily = iranYekan
        )

        // The name field below outlines red for any error that contains the Persian word for name.
        // That is broader than the code step's check, which needs the full surname phrase.
        Spacer(modifier = Modifier.height(24.dp))

        // نام و نام خانوادگی
        OutlinedTextField(
            value = uiState.fullName,
            onValueChange = { viewModel.updateFullName(it) },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 80.dp),
            textStyle = TextStyle(
                fontSize = 14.sp,
                fontFamily = iranYekan
            ),
            label = {
                Text(
                    text = "نام و نام خانوادگی",
                    fontSize = 12.sp,
                    fontFamily = iranYekan
                )
            },
            placeholder = {
                Text(
                    text = "مثلاً علی محمدی",
                    fontSize = 12.sp,
                    fontFamily = iranYekan
                )
            },
            singleLine = true,
            isError = uiState.error?.contains("نام") == true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = CoralRed,
                unfocusedBorderColor = CardBorder
            )
        )

        // The phone field below is disabled and its onValueChange does nothing, so it only
        // displays uiState.phone in the disabled colours and cannot be edited.
        Spacer(modifier = Modifier.height(12.dp))

        // نمایش شماره موبایل (فقط خواندنی)
        OutlinedTextField(
            value = uiState.phone,
            onValueChange = { },
            enabled = false,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            textStyle = TextStyle(
                fontSize = 14.sp,
                fontFamily = iranYekan
            ),
            label = {
                Text(
                    text = "شماره تلفن",
                    fontSize = 12.sp,
                    fontFamily = iranYekan
                )
            },
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )

        // خطا
        if (uiState.error != null) {
            // The same banner layout as the other steps, mapped through
            // ErrorHandler.getFriendlyMessage.
            Spacer(modifier = Modifier.height(6.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = ErrorLight,
                border = BorderStroke(1.dp, ErrorColor.copy(alpha = 0.3f))
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        Icons.Default.Error,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = ErrorColor
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = ErrorHandler.getFriendlyMessage(uiState.error),
                        color = ErrorColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = iranYekan,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(22.dp))

        // The button is enabled once the name has any non-whitespace character and nothing is
        // loading. Example: "  " keeps it disabled and "a" enables it. Any stricter name check is
        // left to completeRegistration.
        Button(
            onClick = { viewModel.completeRegistration() },
            enabled = uiState.fullName.isNotBlank() && !uiState.isLoading,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = CoralRed)
        ) {
            if (uiState.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = PureWhite
                )
            } else {
                Text(
                    text = "ثبت‌نام",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranYekan
                )
            }
        }
    }
}

// ============================================================
// ═══════════════ SUCCESS SECTION ════════════════════════════
// ============================================================

@Composable
internal fun SuccessSection() {
    // Static confirmation with no state of its own. AuthScreen shows it for the COMPLETE step, and
    // onLoginSuccess is called half a second after that step begins.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(30.dp))

        // An 80 dp circle with a 10% green tint sits behind a 44 dp check icon, centred by the
        // inner Box.
        Surface(
            modifier = Modifier.size(80.dp),
            shape = CircleShape,
            color = SuccessGreen.copy(alpha = 0.1f)
        ) {
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(44.dp),
                    tint = SuccessGreen
                )
            }
        }

        Spacer(modifier = Modifier.height(18.dp))

        Text(
            text = "خوش آمدید!",
            color = TextBlack,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranYekan
        )

        Spacer(modifier = Modifier.height(6.dp))

        Text(
            text = "حساب کاربری شما با موفقیت ایجاد شد",
            color = TextGray,
            fontSize = 12.sp,
            fontFamily = iranYekan
        )
    }
}
