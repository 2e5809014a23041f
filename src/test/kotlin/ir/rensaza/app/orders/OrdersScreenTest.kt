/*
 * Drives the orders tab from home as the seeded user: the active order and the other orders, the
 * all-orders screen, an order's detail with its cart shortcut, and the review popup for delivered
 * orders. Which orders count as reviewed is kept under the rensaza_prefs key reviewed_order_ids as
 * comma-separated ids. openOrders can preset that key, and reviewed reads it back to check what
 * the popup recorded. Submitted reviews are checked on the server through RetrofitClient.
 */
package ir.rensaza.app.orders

import ir.rensaza.app.has
import ir.rensaza.app.waitFor
import android.content.Context
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.ui.orders.OrdersViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
class OrdersScreenTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * click waits for the text, then taps the first substring match after trying to scroll it into
     * view; runCatching ignores the failure when the node has no scrollable parent.
     */
    private fun click(text: String) {
        compose.waitFor(text)
        compose.onAllNodesWithText(text, substring = true).onFirst().apply { runCatching { performScrollTo() } }.performClick()
    }
    private fun inList(text: String) {
        // inList waits for any scrollable node, then scrolls the first one until a node containing
        // the text is composed, since lazy lists only hold the items in view.
        compose.waitUntil(20_000) { compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text, substring = true))
    }
    /**
     * An unset key reads as the empty string, so the non-null assertion always holds.
     */
    private fun reviewed() = compose.activity.getSharedPreferences("rensaza_prefs", Context.MODE_PRIVATE).getString("reviewed_order_ids", "")!!

    private fun openOrders(skipReviews: Boolean) {
        // Orders 1 and 2 are delivered; marking them reviewed keeps the review popup out of the way.
        if (skipReviews) compose.activity.getSharedPreferences("rensaza_prefs", Context.MODE_PRIVATE).edit()
            .putString("reviewed_order_ids", "1,2").commit()
        click("سفارش\u200cها") // home's bottom tab
        compose.waitFor("سفارشات من")
    }

    @Test
    fun myOrdersShowTheActiveOrderTheOthersAndAllOrders() {
        openOrders(skipReviews = true)
        compose.waitFor("مرغ سوخاری × 1") // order 4, still being prepared
        assertTrue(compose.has("در حال آماده‌سازی سفارش") && compose.has("زمان"))
        inList("مشاهده همه")
        click("مشاهده همه")
        compose.waitFor("همه سفارشات")
        assertTrue(compose.has("4 سفارش"))
        Espresso.pressBack()
        // Waiting for the all-orders title to disappear ensures the back press has landed before
        // the list is scrolled.
        compose.waitUntil(5_000) { !compose.has("همه سفارشات") }
        inList("کبابی سنتی بهار") // order 2 among the other orders
        click("پروفایل")
        compose.waitFor("علی رضایی")
    }

    @Test
    fun anOrderCardOpensItsDetail() {
        openOrders(skipReviews = true)
        inList("کبابی سنتی بهار")
        click("کبابی سنتی بهار")
        compose.waitFor("جزئیات سفارش")
        compose.waitFor("سفارش #2")
        assertTrue(compose.has("تحویل شده") && compose.has("چلوکباب کوبیده × 2") && compose.has("تخفیف (OFF20)") && compose.has("مبلغ قابل پرداخت"))
        assertTrue(compose.has("خیابان ولیعصر"))
        // The cart icon in the detail opens the cart, which is empty for this user at this point.
        compose.onNodeWithContentDescription("سبد خرید").performClick()
        compose.waitFor("سبد خرید شما خالی است")
        // Back is sent through the dispatcher and returns from the cart to the detail.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitFor("جزئیات سفارش")
        compose.onNodeWithContentDescription("بازگشت").performClick()
        compose.waitFor("سفارشات من")
    }

    @Test
    fun theLatestDeliveredOrderIsReviewedOrDismissed() {
        openOrders(skipReviews = false)
        compose.waitFor("نظر شما درباره سفارش")
        assertTrue(compose.has("کبابی سنتی بهار")) // order 2 is the latest delivered one
        // A first submit with no stars must be refused with the rating message, and a second with
        // a rating but no text with the comment message.
        click("ثبت نظر")
        compose.waitFor("لطفاً امتیاز خود را انتخاب کنید")
        compose.onNodeWithContentDescription("ستاره 4").performClick()
        click("ثبت نظر")
        compose.waitFor("لطفاً نظر خود را وارد کنید")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("کوبیده عالی بود")
        click("ثبت نظر")
        compose.waitFor("نظر شما ثبت شد")
        // Reads vendor 2's reviews straight from the stub API to confirm the review was stored
        // with rating 4 and the typed comment.
        val reviews = runBlocking { RetrofitClient.api.getVendorReviews(2) }.data!!
        assertTrue(reviews.any { it.comment == "کوبیده عالی بود" && it.rating == 4 })
        // Only order 2 is recorded at this point.
        assertEquals("2", reviewed())

        // After the success pause the list reloads and order 1 asks for its review.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        compose.waitFor("پیتزا رنسانس")
        compose.waitFor("نظر شما درباره سفارش")
        val vm = ViewModelProvider(compose.activity)[OrdersViewModel::class.java]
        // A direct call with rating 6 must produce the same message as no rating, so values beyond
        // the star range are refused.
        vm.submitOrderReview(6, "خوب")
        assertEquals("لطفاً امتیاز خود را انتخاب کنید", vm.uiState.value.reviewMessage)
        // Dismissing with the later button still records order 1; the ids are compared as a set
        // because their order is not fixed.
        click("بعداً")
        compose.waitUntil(5_000) { !compose.has("نظر شما درباره سفارش") }
        assertEquals(setOf("1", "2"), reviewed().split(",").toSet())
    }
}
