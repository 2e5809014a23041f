package ir.rensaza.app.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import ir.rensaza.app.R

// فونت ایران‌یکان برای کل اپلیکیشن
val IranYekan = FontFamily(
    Font(R.font.iranyekan_regular, FontWeight.Normal),
    Font(R.font.iranyekan_bold, FontWeight.Bold),
    Font(R.font.iranyekan_extrabold, FontWeight.ExtraBold)
)
