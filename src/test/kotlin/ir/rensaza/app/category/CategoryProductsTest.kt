/*
 * Shows CategoryProductsScreen for the fixed category with id 6. It checks the listed vendors,
 * their order and count, the cart badge, the dismissable error and the vendor and home callbacks.
 * The error text lives in Compose state owned by the test, so onDismissError clearing it
 * recomposes the screen without the message. Three small units of product 1 are put in the cart
 * before the screen is set.
 */
package ir.rensaza.app.category

import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.FIXED_CATEGORIES
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.ui.category.CategoryProductsScreen
import org.junit.Assert.assertEquals
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryProductsTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun see(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * Top edge in root coordinates; a smaller value is higher on the screen.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun categoryListsItsVendorsOpensOneAndShowsTheCartError() {
        var opened = -1
        var home = 0
        // The quantity 3 added here is what the cart badge shows below.
        runBlocking { CartRepository().addToCart(productId = 1, size = "کوچک", quantity = 3) }.getOrThrow()
        var cartError by mutableStateOf<String?>("خطا در دریافت سبد خرید")
        rule.activity.setContent {
            CategoryProductsScreen(
                category = FIXED_CATEGORIES.first { it.id == "6" },
                onBack = {}, onCart = {}, onHome = { home++ }, onOrderTypeToggle = {},
                onVendorClick = { opened = it },
                errorMessage = cartError, onDismissError = { cartError = null }
            )
        }
        // The shared cart's error shows over the list and is dismissed
        see("خطا در دریافت سبد خرید")
        rule.onNodeWithText("بستن").performClick()
        rule.onAllNodesWithText("خطا در دریافت سبد خرید").assertCountEquals(0)

        // Drinks are sold by vendors 1 (rated 4.5) and 2 (rated 5.0): both open, so the better rated comes first
        see("کبابی سنتی بهار")
        rule.onNodeWithText("فروشگاه‌های دارای نوشیدنی").assertExists()
        // The two vendors listed give the count 2.
        rule.onNodeWithText("2").assertExists()
        assertTrue(top("کبابی سنتی بهار") < top("پیتزا رنسانس"))
        // A vendor outside those two is not listed.
        rule.onAllNodesWithText("کافه شب").assertCountEquals(0)
        rule.onNodeWithText("3").assertExists() // cart badge

        rule.onNodeWithText("پیتزا رنسانس").performClick()
        // onVendorClick receives the vendor id, 1 for پیتزا رنسانس.
        assertEquals(1, opened)
        rule.onNodeWithContentDescription("خانه").performClick()
        assertEquals(1, home)
    }
}
