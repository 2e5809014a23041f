package ir.rensaza.app.utils

import android.util.Log

/** Turns error texts into messages for the user: Persian text stays, technical text is translated. */
object ErrorHandler {
    private const val GENERIC = "خطایی رخ داد، لطفاً دوباره تلاش کنید"

    fun getFriendlyMessage(message: String?): String {
        if (message.isNullOrBlank()) return GENERIC
        if (message.any { it in '\u0600'..'\u06FF' }) return message
        val m = message.lowercase()
        val code = Regex("http (\\d{3})").find(m)?.groupValues?.get(1)?.toInt()
        return when {
            "unable to resolve host" in m || "unknownhost" in m || "failed to connect" in m ||
                "connection refused" in m || "network is unreachable" in m -> "خطا در ارتباط با سرور، اتصال اینترنت را بررسی کنید"
            "timeout" in m || "timed out" in m -> "زمان پاسخ سرور به پایان رسید، دوباره تلاش کنید"
            code == 401 -> "نشست شما منقضی شده است، دوباره وارد شوید"
            code == 403 -> "دسترسی به این بخش مجاز نیست"
            code == 404 -> "مورد درخواستی یافت نشد"
            code != null && code >= 500 -> "خطای سرور، لطفاً بعداً تلاش کنید"
            else -> GENERIC
        }
    }

    /** The throwable's message made friendly, or [fallback] when it has none. */
    fun getDisplayMessage(throwable: Throwable?, fallback: String = GENERIC): String =
        throwable?.message?.takeIf { it.isNotBlank() }?.let { getFriendlyMessage(it) } ?: fallback

    fun logError(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
