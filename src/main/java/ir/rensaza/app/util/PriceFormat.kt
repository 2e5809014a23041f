package ir.rensaza.app.util

import java.util.Locale

/** Groups the digits in thousands, e.g. 1250000 → "1,250,000"; callers add the currency. */
fun formatPrice(amount: Long): String = String.format(Locale.US, "%,d", amount)

@JvmName("formatPriceExt")
fun Long.formatPrice(): String = formatPrice(this)
