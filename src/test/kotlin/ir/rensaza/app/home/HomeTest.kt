package ir.rensaza.app.home

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.repository.CartRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1600dp")
class HomeTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun cartItems() = runBlocking { CartRepository().getCart().getOrThrow().totalItems }

    @Test
    fun feedShowsEverySectionAndTheRestaurantsTabOpensTheList() {
        waitFor("پیتزا پپرونی") // popular row, from the server
        compose.onNodeWithText(TokenManager.getDisplayAddress()).assertIsDisplayed()
        compose.onNodeWithText("پیتزا").assertIsDisplayed() // category row
        compose.onNodeWithText("کبابی سنتی بهار").assertIsDisplayed() // top vendors (rated 4 and up)
        compose.onNodeWithText("سالاد شیرازی").assertIsDisplayed() // economic row
        compose.onNodeWithText("سفارش\u200cها").assertIsDisplayed()
        compose.onNodeWithText("پروفایل").assertIsDisplayed()

        compose.onNodeWithText("رستوران\u200cها").performClick()
        waitFor("پاستا ناپولی")
    }

    @Test
    fun plusAddsToCartAndReportsTheResult() {
        waitFor("پیتزا پپرونی")
        compose.onAllNodesWithContentDescription("افزودن پیتزا پپرونی")[0].performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "پیتزا پپرونی به سبد خرید اضافه شد" }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("145,000 تومان").fetchSemanticsNodes().size > 1 } // cart total too
        assertEquals(1, cartItems())

        // Another vendor's food is refused by the server, and the refusal is what shows
        compose.onAllNodesWithContentDescription("افزودن دوغ")[0].performClick()
        compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.contains("رستوران دیگری") == true }
        assertEquals(1, cartItems())
    }
}
