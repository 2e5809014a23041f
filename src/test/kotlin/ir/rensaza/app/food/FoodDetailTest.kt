/*
 * Shows FoodDetailScreen on MainActivity with seeded user 1. It checks choosing a size and
 * quantity and adding to the server cart, and it checks posting reviews. A buyer of the product
 * may post a review, while a non-buyer is refused even with the dialog forced open. show sets the
 * screen and waits for the vendor name, so each test starts on a loaded page.
 */
package ir.rensaza.app.food

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.ui.food.FoodDetailScreen
import ir.rensaza.app.ui.food.FoodDetailViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FoodDetailTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun see(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * Scrolls the node into view before tapping, so a control below the visible area still
     * receives the click.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * A new FoodDetailViewModel is made per call unless one is passed; passing it lets a test
     * drive it directly.
     */
    private fun show(foodId: String, vm: FoodDetailViewModel = FoodDetailViewModel(), onGoCart: () -> Unit = {}) {
        rule.activity.setContent { FoodDetailScreen(foodId = foodId, onBack = {}, onGoCart = onGoCart, viewModel = vm) }
        see("پیتزا رنسانس")
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp") // room for the size chips, whose nearest scroll parent is their own row
    fun pickSizeAndQuantityAddToCartThenGoToCart() {
        var wentToCart = false
        show("1", onGoCart = { wentToCart = true })
        see("پیتزا پپرونی")
        see("پیتزا داغ و خوشمزه رسید، ممنون") // its review
        // A single review, so the average shown is 5.0.
        see(" 5.0 (1 نظر)") // the rating is its reviews' average
        click("بزرگ")
        // Choosing بزرگ changes the shown price to 235,000.
        see("235,000")
        // Raises the quantity to 2 before adding, the value checked on the cart line below.
        rule.onNodeWithContentDescription("افزودن").performScrollTo().performClick()
        click("افزودن به سبد خرید")
        see("مشاهده سبد خرید")
        click("مشاهده سبد خرید")
        assertEquals(true, wentToCart)
        val line = runBlocking { CartRepository().getCart() }.getOrThrow().items.single()
        // Exactly one cart line, for product 1 in size بزرگ with quantity 2.
        assertEquals(listOf(1, "بزرگ", 2), listOf(line.productId, line.size, line.quantity))
    }

    @Test
    fun buyerReviewRefusesBlankCommentThenPosts() {
        show("1") // user 1 has a delivered order holding product 1
        click("ثبت نظر")
        // Sending with an empty field is refused with a message.
        rule.onNodeWithText("ارسال").performClick()
        see("لطفاً نظر خود را وارد کنید")
        rule.onNode(hasSetTextAction()).performTextInput("باز هم عالی بود")
        rule.onNodeWithText("ارسال").performClick()
        // The posted comment appears on the page and the error message is gone.
        see("باز هم عالی بود")
        rule.onAllNodesWithText("لطفاً نظر خود را وارد کنید").assertCountEquals(0)
    }

    @Test
    fun notABuyerGetsNoReviewButtonAndIsRefused() {
        val vm = FoodDetailViewModel()
        show("2", vm) // product 2 is in none of user 1's delivered orders
        rule.onAllNodesWithText("ثبت نظر").assertCountEquals(0)
        // Even with the dialog forced open, posting is refused
        rule.runOnIdle { vm.showReviewDialog(true) }
        rule.onNode(hasSetTextAction()).performTextInput("خوب بود")
        rule.onNodeWithText("ارسال").performClick()
        // The post is refused with the not-a-buyer message.
        see("برای ثبت نظر باید این محصول را خریداری کرده باشید")
    }
}
