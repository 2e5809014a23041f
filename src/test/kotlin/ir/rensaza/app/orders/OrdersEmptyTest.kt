/*
 * Shows the orders screen to the new phone's user and checks that the empty state appears and that
 * its two buttons call the restaurants and home callbacks in the order tapped. Each callback
 * records a label in went, so the final assert also proves that no other callback fired.
 */
package ir.rensaza.app.orders

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.ui.orders.OrdersScreen
import ir.rensaza.app.ui.orders.OrdersViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OrdersEmptyTest {
    /**
     * The rule gets the new phone, the user this test expects to have no orders.
     */
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.NEW_PHONE)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun aUserWithNoOrdersGetsTheEmptyStateAndItsButtons() {
        val went = mutableListOf<String>()
        val vm = ViewModelProvider(compose.activity)[OrdersViewModel::class.java]
        // Shown as OrdersDestination shows it, with the activity's view model.
        compose.activity.setContent {
            OrdersScreen(onGoToHome = { went += "home" }, onBackPress = { went += "back" }, onSelectOrder = { went += "order $it" },
                onGoToRestaurants = { went += "restaurants" }, onGoToProfile = { went += "profile" }, viewModel = vm)
        }
        // assertExists throws until the text shows; runCatching turns that into a boolean for
        // waitUntil, for up to 20 seconds.
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("هنوز سفارشی ثبت نکرده‌اید").assertExists() }.isSuccess }
        compose.onNodeWithText("مشاهده رستوران‌ها").performClick()
        compose.onNodeWithText("بازگشت به خانه").performClick()
        assertEquals(listOf("restaurants", "home"), went)
    }
}
