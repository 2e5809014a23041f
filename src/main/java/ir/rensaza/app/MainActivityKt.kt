@file:JvmName("MainActivityKt")

package ir.rensaza.app

import android.util.Log
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/** نسخهٔ ایمن از navigate: مسیر نامعتبر را به‌جای کرش، لاگ می‌کند و نادیده می‌گیرد. */
private fun NavHostController.safeNavigate(
    route: String,
    builder: NavOptionsBuilder.() -> Unit = {},
) {
    // Any exception from navigate, such as an unknown route, is logged and swallowed, so the call
    // does nothing.
    try {
        navigate(route) { builder() }
    } catch (e: Exception) {
        Log.w("RensazaNav", "ناوبری به مسیر نامعتبر رد شد: $route", e)
    }
}
