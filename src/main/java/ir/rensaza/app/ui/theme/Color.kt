package ir.rensaza.app.ui.theme

import androidx.compose.ui.graphics.Color

// ── رنگ‌های پایه ──
val PrimaryBlue = Color(0xFF1565C0)
val PrimaryBlueDark = Color(0xFF0D47A1)
val PrimaryBlueLight = Color(0xFFE3F2FD)

val DarkGold = Color(0xFFC9A84C)
/**
 * Holds the same value as DarkGold rather than referring to it, so changing one leaves the other
 * as it was.
 */
val Gold = Color(0xFFC9A84C)             // Alias for DarkGold
val DarkGoldLight = Color(0xFFF0E4C8)
val GoldLight = Color(0xFFF0E4C8)        // Alias for DarkGoldLight

// ── رنگ‌های پس‌زمینه Dark Mode ──
val DarkBackground = Color(0xFF0D0D0D)   // Background
val DarkSurface = Color(0xFF1A1A1A)
val DarkSurfaceVariant = Color(0xFF252525)
val DarkGray = Color(0xFF252525)         // Alias for DarkSurfaceVariant
val DarkOnBackground = Color(0xFFF5F5F5) // Text Primary
val DarkOnSurface = Color(0xFFF5F5F5)    // Text Primary
val DarkTextSecondary = Color(0xFF9E9E9E)// Text Secondary

// ── رنگ‌های پس‌زمینه Light Mode ──
val LightRed = Color(0xFFC62828)         // Primary accent for light mode
val LightRedDark = Color(0xFFB71C1C)     // Darker red
val LightBackground = Color(0xFFFAFAFA)
val LightSurface = Color(0xFFFFFFFF)     // Pure White
val LightSurfaceVariant = Color(0xFFF5F5F5)
val LightOnBackground = Color(0xFF1A1A1A)
val LightOnSurface = Color(0xFF1A1A1A)
val LightTextSecondary = Color(0xFF757575)

// ── رنگ‌های تأییدی ──
val SuccessGreen = Color(0xFF2E7D32)
val WarningOrange = Color(0xFFE65100)    // Warning
/**
 * Same value as LightRed, so in the light scheme error and primary render identically.
 */
val ErrorRed = Color(0xFFC62828)         // Error (same as LightRed)
val StarYellow = Color(0xFFFFB800)

// ── رنگ‌های کاربردی و عمومی ──
val PureWhite = Color(0xFFFFFFFF)
val TextBlack = Color(0xFF1A1A1A)
val TextGray = Color(0xFF757575)
val CoralRed = Color(0xFFFF6B4A)
val CoralLight = Color(0xFFFFF0EB)
val CardBorder = Color(0xFFEEEEEE)

/**
 * Refers to LightBackground, so it changes whenever that value does.
 */
val BgGray = LightBackground
val SurfaceGray = LightSurfaceVariant
val ShellWhite = Color(0xFFF8F5F0)
val InfoBlue = Color(0xFF2196F3)
/**
 * Alpha 0xCC is 204 of 255, about 80% opaque.
 */
val DarkOverlay = Color(0xCC1A1A1A)

val StarGold = Color(0xFFFFB300)
val GreenLight = Color(0xFFE8F5E9)       // رنگ روشن برای موفقیت
val OrangeLight = Color(0xFFFFF3E0)      // رنگ روشن برای هشدار
val BlueLight = PrimaryBlueLight         // رنگ روشن آبی
val ErrorLight = Color(0xFFFFEBEE)       // رنگ روشن برای خطا

val ClosedBg = Color(0xFFF2F2F2)
val ClosedGray = Color(0xFFD5D5D5)
