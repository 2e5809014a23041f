/*
 * Covers a vendor's menu screen and product search, reached through MainActivity as the seeded
 * user. Tests open a vendor from the restaurants tab, filter by category chip, by search text and
 * by the full-menu sheet, choose dine-in, add a sized item and open the reviews. A closed vendor
 * must refuse adds. The view-all and search-bar entries must list products from vendors in every
 * city. Cart contents are checked on the server through CartRepository.
 */
package ir.rensaza.app.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onLast
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.repository.CartRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1800dp")
class RestaurantMenuTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * has checks immediately with no waiting; it serves both as a wait condition and as a plain
     * assert once a wait has passed.
     */
    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(20_000) { has(text) }
    private fun cart() = runBlocking { CartRepository().getCart().getOrThrow() }

    /**
     * openVendor first waits for the restaurants tab, since the feed loads from the server before
     * the tab can be clicked.
     */
    private fun openVendor(name: String) {
        waitFor("رستوران\u200cها")
        compose.onNodeWithText("رستوران\u200cها").performClick()
        waitFor(name)
        compose.onNodeWithText(name).performClick()
    }

    @Test
    fun vendorMenuShowsHeaderFiltersByCategoryAndSearchAndAddsTheTappedSize() {
        openVendor("پیتزا رنسانس")
        waitFor("چیزبرگر")
        compose.onNodeWithText("باز").assertIsDisplayed()
        compose.onNodeWithText("📞 02188001122").assertIsDisplayed()

        compose.onNodeWithText("برگر").performClick()
        // The burger filter is confirmed by the pizza disappearing, and then the burger must still
        // be listed.
        compose.waitUntil(10_000) { !has("پیتزا پپرونی") }
        assert(has("چیزبرگر"))
        // "همه" brings the whole menu back: a filter never narrows its source
        compose.onAllNodesWithText("همه")[1].performClick()
        waitFor("پیتزا پپرونی")

        compose.onNode(hasSetTextAction()).performTextInput("سوخاری")
        compose.waitUntil(10_000) { !has("چیزبرگر") }
        assert(has("مرغ سوخاری"))
        compose.onNode(hasSetTextAction()).performTextClearance()
        waitFor("چیزبرگر")
        // The full-menu sheet picks a category too
        compose.onNodeWithContentDescription("منوی کامل").performClick()
        waitFor("دسته\u200cبندی منو")
        // The label shows both in the chip row and in the open sheet; onLast takes the sheet's
        // entry.
        compose.onAllNodesWithText("برگر").onLast().performClick()
        // Both conditions together show that the pick filtered the menu and also closed the sheet.
        compose.waitUntil(10_000) { !has("پیتزا پپرونی") && !has("دسته\u200cبندی منو") }
        compose.onAllNodesWithText("همه")[1].performClick()
        waitFor("پیتزا پپرونی")

        compose.onNodeWithText("سرو در محل").performClick() // dine-in instead of delivery
        compose.onNodeWithText("سرو در محل").assertIsSelected()

        // The content description names the item together with its size, so this adds that size;
        // the cart must then hold exactly one line with that size.
        compose.onNodeWithContentDescription("افزودن پیتزا پپرونی متوسط").performClick()
        waitFor("پیتزا پپرونی به سبد خرید اضافه شد")
        assertEquals(listOf("متوسط"), cart().items.map { it.size })

        compose.onNodeWithText("(2 نظر)", substring = true).performClick() // the rating opens the vendor's reviews
        waitFor("برگر خوب بود ولی کمی دیر رسید")
    }

    @Test
    fun closedRestaurantRefusesToAdd() {
        openVendor("کافه شب")
        waitFor("کاپوچینو")
        // The vendor's status reads closed; tapping add must show the refusal and leave the server
        // cart at zero items.
        compose.onNodeWithText("بسته").assertIsDisplayed()
        compose.onNodeWithContentDescription("افزودن کاپوچینو معمولی").performClick()
        waitFor("این رستوران بسته است")
        assertEquals(0, cart().totalItems)
    }

    @Test
    fun viewAllAndSearchBarOpenEveryProduct() {
        waitFor("مشاهده همه")
        // Index 1 selects the second view-all link on home.
        compose.onAllNodesWithText("مشاهده همه")[1].performClick() // menu/all
        waitFor("پیتزا پپرونی")
        Espresso.pressBack()
        // Back returns to home, where the search bar's placeholder must show again before it is
        // tapped.
        waitFor("جستجوی غذا یا رستوران")
        compose.onNodeWithText("جستجوی غذا یا رستوران").performClick()
        waitFor("پیتزا پپرونی")
        compose.onNode(hasSetTextAction()).performTextInput("کباب")
        compose.waitUntil(10_000) { !has("پیتزا پپرونی") }
        // Both kebab dishes must remain after the search drops the pizza.
        assert(has("چلوکباب کوبیده") && has("جوجه کباب"))
        // Products of every city's vendors are there, not only the user's
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("پرتقال")
        waitFor("آب پرتقال طبیعی")
    }
}
