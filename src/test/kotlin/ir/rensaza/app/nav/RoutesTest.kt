/*
 * Walks every navigation route of the app graph and, for each, waits for a text that the reached
 * screen shows. It uses the real builder and the activity's view models, with a controller owned
 * by the test. Route arguments are exercised too: ids, names encoded with Uri.encode, a
 * non-numeric category id and the vendor review fields. The main clock is driven by hand, so
 * endless animations don't keep the test from reaching idle.
 */
package ir.rensaza.app.nav

import ir.rensaza.app.has
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.appNavigationBuilder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1600dp") // tall enough that every button is on screen
class RoutesTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    // Orders 1 and 2 count as reviewed before the app starts, so the review popup stays out of the way
    @get:Rule(order = 1) val reviewed = object : org.junit.rules.ExternalResource() {
        override fun before() { androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSharedPreferences("rensaza_prefs", android.content.Context.MODE_PRIVATE).edit().putString("reviewed_order_ids", "1,2").commit() }
    }
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun everyRouteOpensItsScreenWithItsArguments() {
        // A provider on the activity returns the same view model instances MainActivity would get,
        // so screens share state as they do in the app.
        val vm = ViewModelProvider(compose.activity)
        lateinit var nav: NavHostController
        // The graph as MainActivity hosts it, with the activity's view models; only the controller is the test's.
        compose.activity.setContent {
            nav = rememberNavController()
            NavHost(nav, "home", builder = appNavigationBuilder(nav, mutableStateOf(true), mutableStateOf(true),
                vm[ir.rensaza.app.ui.cart.CartViewModel::class.java], vm[ir.rensaza.app.ui.orders.OrdersViewModel::class.java],
                vm[ir.rensaza.app.ui.home.HomeViewModel::class.java], vm[ir.rensaza.app.ui.profile.ProfileViewModel::class.java]))
        }
        compose.waitForIdle()
        // With autoAdvance off, frames advance only when the test moves the clock.
        compose.mainClock.autoAdvance = false // some screens animate forever (spinners, timers)
        // e encodes names so that Persian text and spaces survive as path and query values.
        val e = { s: String -> Uri.encode(s) }
        for ((route, text) in listOf(
            "home" to "محبوب‌ترین غذاها",
            "category?id=6&name=${e("نوشیدنی")}" to "فروشگاه‌های دارای نوشیدنی",
            "category?id=x&name=${e("غذای تازه")}" to "فروشگاه‌های دارای غذای تازه",
            "restaurantMenu/2" to "کبابی سنتی بهار",
            "restaurantMenu/1?categoryId=${e("برگر")}" to "چیزبرگر",
            "menu" to "جستجو در منو",
            "menu/all" to "جستجو در منو",
            "food/3" to "چیزبرگر",
            "foodReviews/3?foodName=${e("چیزبرگر")}" to "نظرات چیزبرگر",
            "vendorReviews?id=2&name=${e("کبابی سنتی بهار")}&rating=5.0&count=1&emoji=${e("🍢")}" to "🍢 کبابی سنتی بهار",
            "restaurants" to "پاستا ناپولی",
            "cart" to "سبد خرید",
            "orders" to "سفارشات من",
            "orderDetail/2" to "سفارش #2",
            "profile" to "علی رضایی",
            "addressSelection" to "فروشگاه نمونه",
            "auth" to "ورود یا ثبت‌نام",
        )) {
            // navigate runs on the UI thread, where the controller is used.
            compose.runOnUiThread { nav.navigate(route) }
            compose.mainClock.advanceTimeBy(1_000) // the previous screen has faded out
            // Each poll moves the clock 100 ms before checking, so loading screens keep
            // progressing during the wait; 20 seconds of real time bound each route.
            compose.waitUntil(20_000) { compose.mainClock.advanceTimeBy(100); compose.has(text) }
        }
    }
}
