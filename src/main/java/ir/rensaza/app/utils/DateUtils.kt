package ir.rensaza.app.utils

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId

/** Server (ISO) times as Jalali text with Persian digits: "۱۴۰۳/۰۱/۰۱" and "۱۴۰۳/۰۱/۰۱ - ۱۴:۳۰". */
object DateUtils {

    fun toPersianDate(date: String?): String = format(date, false)

    fun toPersianDateTime(date: String?): String = format(date, true)

    private fun format(date: String?, withTime: Boolean): String {
        if (date.isNullOrBlank()) return ""
        val t = parse(date.trim()) ?: return date
        val (y, m, d) = toJalali(t.year, t.monthValue, t.dayOfMonth)
        var text = "%04d/%02d/%02d".format(y, m, d)
        if (withTime) text += " - %02d:%02d".format(t.hour, t.minute)
        return text.map { if (it in '0'..'9') '۰' + (it - '0') else it }.joinToString("")
    }

    /** An instant with a zone or offset is shown in the device's zone; a local time as written. */
    private fun parse(s: String): LocalDateTime? =
        runCatching { OffsetDateTime.parse(s).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() }
            .recoverCatching { LocalDateTime.parse(s.replace(' ', 'T')) }
            .recoverCatching { LocalDate.parse(s.take(10)).atStartOfDay() }
            .getOrNull()

    /** Gregorian → Solar Hijri (the 33-year-cycle arithmetic). */
    private fun toJalali(gy: Int, gm: Int, gd: Int): Triple<Int, Int, Int> {
        val sumDays = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        val gy2 = if (gm > 2) gy + 1 else gy
        var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + sumDays[gm - 1]
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            jy += (days - 1) / 365
            days = (days - 1) % 365
        }
        val jm = if (days < 186) 1 + days / 31 else 7 + (days - 186) / 30
        val jd = 1 + if (days < 186) days % 31 else (days - 186) % 30
        return Triple(jy, jm, jd)
    }
}
