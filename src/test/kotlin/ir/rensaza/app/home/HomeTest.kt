/*
 * Exercises the home feed and its add buttons as MainActivity shows them to the seeded user, with
 * data served by the stub server. One test checks each feed section and the restaurants tab. The
 * other adds from the popular row, expects the server to refuse an item from another vendor, adds
 * through a vendor's menu, and checks that the home cart button reflects the server cart after
 * going back. Cart state is read straight from CartRepository with runBlocking, so assertions
 * compare the UI with what the server holds.
 */
package ir.rensaza.app.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.util.formatPrice
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The tall 400 by 1600 dp window lets rows lower in the feed be asserted as displayed without
 * scrolling.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1600dp")
class HomeTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * waitFor matches the full text exactly, unlike the substring waits in other tests, and allows
     * 20 seconds for the first server load.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * cartItems reads the server cart on the test thread; getOrThrow makes a failed request fail
     * the test instead of counting as zero.
     */
    private fun cartItems() = runBlocking { CartRepository().getCart().getOrThrow().totalItems }

    @Test
    fun feedShowsEverySectionAndTheRestaurantsTabOpensTheList() {
        waitFor("پیتزا پپرونی") // popular row, from the server
        compose.onNodeWithText("سایز: متوسط").assertIsDisplayed() // the card prices its popular size
        compose.onNodeWithText(TokenManager.getDisplayAddress()).assertIsDisplayed()
        compose.onNodeWithText("پیتزا").assertIsDisplayed() // category row
        // The vendor's name can appear more than once in the feed, so the first match is taken.
        compose.onAllNodesWithText("کبابی سنتی بهار")[0].assertIsDisplayed() // top vendors (rated 4 and up)
        compose.onNodeWithText("سس سیر").assertIsDisplayed() // economic row
        compose.onNodeWithText("سفارش\u200cها").assertIsDisplayed()
        compose.onNodeWithText("پروفایل").assertIsDisplayed()

        compose.onNodeWithText("رستوران\u200cها").performClick()
        waitFor("پاستا ناپولی")
    }

    @Test
    fun plusAddsToCartAndReportsTheResult() {
        waitFor("پیتزا پپرونی")
        // Index 0 takes the first add button for this pizza, since the item can show in more than
        // one row.
        compose.onAllNodesWithContentDescription("افزودن پیتزا پپرونی")[0].performClick()
        // The cart button shows the new count and total, and the result shows
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("سبد خرید") and hasText("1")).fetchSemanticsNodes().isNotEmpty() }
        val cart = runBlocking { CartRepository().getCart().getOrThrow() }
        assertEquals(1, cart.totalItems)
        // The expected label is built with the same formatPrice the app uses, so it matches the
        // button's total exactly.
        compose.onNode(hasContentDescription("سبد خرید") and hasText("${formatPrice(cart.totalPrice)} تومان")).assertExists()
        assertEquals("پیتزا پپرونی به سبد خرید اضافه شد", ShadowToast.getTextOfLatestToast())

        // Another vendor's food is refused by the server, and the refusal is what shows
        compose.onAllNodesWithContentDescription("افزودن سس سیر")[0].performClick()
        // waitForIdle inside the condition lets the add request and its toast settle before the
        // latest toast is read.
        compose.waitUntil(10_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast()?.contains("رستوران دیگری") == true }
        // The count stays at 1, so the refused item never reached the server cart.
        assertEquals(1, cartItems())

        // Added through a vendor's menu, the server cart shows on home's button once home is shown again
        compose.onNodeWithText("رستوران\u200cها").performClick()
        waitFor("پیتزا رنسانس")
        compose.onNodeWithText("پیتزا رنسانس").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription("افزودن پیتزا پپرونی متوسط").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("افزودن پیتزا پپرونی متوسط").performClick()
        compose.waitUntil(10_000) { cartItems() == 2 }
        // Two back presses return from the vendor menu to home.
        Espresso.pressBack()
        Espresso.pressBack()
        val total = "${formatPrice(runBlocking { CartRepository().getCart().getOrThrow() }.totalPrice)} تومان"
        // Count 2 and the server total together on the button show that home reloaded the cart
        // when it was shown again, instead of keeping its earlier count.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasContentDescription("سبد خرید") and hasText("2") and hasText(total)).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
