/*
 * Checks the restaurants list's filter chips and search against the six vendors the stub serves
 * for the seeded user's city. shown lists which of those names are on screen, kept in the order of
 * vendors. chip taps a chip and waits until that list equals exactly the expected names, so any
 * extra or missing vendor fails the wait.
 */
package ir.rensaza.app.home

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1600dp")
class RestaurantsTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val vendors = listOf("پیتزا رنسانس", "کبابی سنتی بهار", "کافه شب", "ساندویچی پارس", "پاستا ناپولی", "صبحانه خانه")

    /**
     * The result follows the order of vendors, not the screen, so the on-screen order is checked
     * separately by position.
     */
    private fun shown() = vendors.filter { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }

    private fun chip(label: String, vararg expected: String) {
        compose.onNodeWithText(label).performClick()
        compose.waitUntil(10_000) { shown() == expected.toList() }
    }

    @Test
    fun chipsAndSearchNarrowTheCityVendors() {
        compose.waitUntil(20_000) { compose.onAllNodesWithText("رستوران\u200cها").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("رستوران\u200cها").performClick()
        compose.waitUntil(20_000) { shown() == vendors }

        chip("ارسال رایگان", "کبابی سنتی بهار")
        chip("باز", "پیتزا رنسانس", "کبابی سنتی بهار", "ساندویچی پارس", "پاستا ناپولی", "صبحانه خانه")
        chip("تخفیف\u200cدار", "پیتزا رنسانس", "ساندویچی پارس")
        // Only rated vendors, best first: بهار 5, رنسانس 4.5, پارس 3
        chip("محبوب\u200cترین", "پیتزا رنسانس", "کبابی سنتی بهار", "ساندویچی پارس")
        // Sorting by the top edge of each name's node gives the order on screen, which must run
        // from the highest rating down.
        val order = listOf("کبابی سنتی بهار", "پیتزا رنسانس", "ساندویچی پارس")
            .sortedBy { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(listOf("کبابی سنتی بهار", "پیتزا رنسانس", "ساندویچی پارس"), order)

        // The spread passes all six names, so every vendor must be back after the all chip before
        // the search narrows the list to one.
        chip("همه", *vendors.toTypedArray())
        compose.onNode(hasSetTextAction()).performTextInput("کافه")
        compose.waitUntil(10_000) { shown() == listOf("کافه شب") }
    }
}
