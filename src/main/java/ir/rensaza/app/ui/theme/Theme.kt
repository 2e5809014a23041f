/*
 * Builds the app's Material 3 theme. A dark flag, which defaults to the system setting, picks one
 * of two color schemes: gold on near-black for dark mode, red on near-white for light mode, with
 * ErrorRed shared by both. The status bar is tinted to match the chosen scheme. Content is then
 * wrapped in MaterialTheme with IranYekan typography. The typography is derived from
 * MaterialTheme.typography as read at the call site, so it comes from any enclosing theme or the
 * Material defaults.
 */
package ir.rensaza.app.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.core.view.WindowCompat

/**
 * Gold primary with near-black text on it. The container and outline are gold at 20% and 30%
 * alpha. Slots not listed keep the darkColorScheme defaults.
 */
private val DarkColorScheme = darkColorScheme(
    // Primary - Gold
    primary = DarkGold,
    onPrimary = DarkBackground,
    primaryContainer = DarkGold.copy(alpha = 0.2f),
    
    // Secondary - Gold Light
    secondary = DarkGoldLight,
    onSecondary = DarkBackground,
    
    // Background
    background = DarkBackground,
    onBackground = DarkOnBackground,
    
    // Surface
    surface = DarkSurface,
    onSurface = DarkOnSurface,
    surfaceVariant = DarkSurfaceVariant,
    onSurfaceVariant = DarkTextSecondary,
    
    // Error
    error = ErrorRed,
    onError = DarkOnBackground,
    
    // Outline & Border
    outline = DarkGold.copy(alpha = 0.3f),
)

/**
 * Mirrors the dark scheme with red accents, but primaryContainer drops to 10% alpha.
 */
private val LightColorScheme = lightColorScheme(
    // Primary - Red (برای Light Mode)
    primary = LightRed,
    onPrimary = LightBackground,
    primaryContainer = LightRed.copy(alpha = 0.1f),
    
    // Secondary
    secondary = LightRedDark,
    onSecondary = LightBackground,
    
    // Background
    background = LightBackground,
    onBackground = LightOnBackground,
    
    // Surface
    surface = LightSurface,
    onSurface = LightOnSurface,
    surfaceVariant = LightSurfaceVariant,
    onSurfaceVariant = LightTextSecondary,
    
    // Error
    error = ErrorRed,
    onError = LightBackground,
    
    // Outline & Border
    outline = LightRed.copy(alpha = 0.3f),
)

/**
 * Passing darkTheme explicitly overrides the system setting.
 */
@Composable
fun RensazaTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme

    // The host view supplies the window whose status bar is restyled below.
    val view = LocalView.current
    // In edit mode, such as previews, the window styling is skipped entirely.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar follows a darkTheme
        // change.
        SideEffect {
            val window = (view.context as Activity).window
            // The status bar takes the scheme background, for example 0xFF0D0D0D in dark mode.
            window.statusBarColor = colorScheme.background.toArgb()
            // Light status bars use dark icons, set only when not dark so the icons contrast with
            // the light background.
            WindowCompat.getInsetsController(window, view)
                .isAppearanceLightStatusBars = !darkTheme
        }
    }

    // Display styles keep the Typography defaults; the rest use IranYekan
    val customTypography = Typography(
        // Body
        bodyLarge = MaterialTheme.typography.bodyLarge.copy(fontFamily = IranYekan),
        bodyMedium = MaterialTheme.typography.bodyMedium.copy(fontFamily = IranYekan),
        bodySmall = MaterialTheme.typography.bodySmall.copy(fontFamily = IranYekan),

        // Title
        titleLarge = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold, fontFamily = IranYekan),
        titleMedium = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold, fontFamily = IranYekan),
        titleSmall = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold, fontFamily = IranYekan),

        // Label
        labelLarge = MaterialTheme.typography.labelLarge.copy(fontFamily = IranYekan),
        labelMedium = MaterialTheme.typography.labelMedium.copy(fontFamily = IranYekan),
        labelSmall = MaterialTheme.typography.labelSmall.copy(fontFamily = IranYekan),

        // Headline
        headlineLarge = MaterialTheme.typography.headlineLarge.copy(fontWeight = FontWeight.ExtraBold, fontFamily = IranYekan),
        headlineMedium = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold, fontFamily = IranYekan),
        headlineSmall = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold, fontFamily = IranYekan)
    )

    // Any typography slot not set above keeps the Typography defaults.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = customTypography,
        content = content
    )
}
