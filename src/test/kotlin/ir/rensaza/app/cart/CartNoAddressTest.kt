/*
 * A newly signed-in user with no address has one unit of product 3 in the server cart. In that
 * state the cart's action button asks for an address first. Tapping it calls
 * onOpenAddressSelection once and starts no activity, so no payment gateway is opened. The item is
 * added before CartScreen is set, so the screen's first load already sees it.
 */
package ir.rensaza.app.cart

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.ui.cart.CartScreen
import ir.rensaza.app.ui.theme.RensazaTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class CartNoAddressTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.NEW_PHONE)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun deliveryWithoutAddressSendsToAddressSelectionInsteadOfPaying() {
        var openedAddress = 0
        runBlocking { CartRepository().addToCart(3, null, 1, null).getOrThrow() }
        rule.activity.setContent { RensazaTheme { CartScreen(onBack = {}, onOpenOrders = {}, onOpenAddressSelection = { openedAddress++ }) } }
        // Waits up to 10 s for the cart to load and show the address prompt in place of a pay
        // button.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("ابتدا آدرس را انتخاب کنید").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("ابتدا آدرس را انتخاب کنید").performClick()
        assertEquals(1, openedAddress)
        // nextStartedActivity is null when no intent was started, meaning the gateway page was
        // never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
