/*
 * Pays a cart through the stub payment gateway and checks the result screen opened by the
 * gateway's deep link. payAndComeBackThroughTheGateway fills the cart on the server, shows
 * CartScreen and taps pay. It then reads the gateway URL from the started browser intent, fetches
 * that page without following redirects, and launches PaymentCallbackActivity with its Location
 * header. By default the gateway reports the payment as unpaid; the second test installs a gateway
 * that approves every payment. Order state is read back through OrderRepository after each result.
 */
package ir.rensaza.app.payment

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.data.repository.OrderRepository
import ir.rensaza.app.ui.cart.CartScreen
import ir.rensaza.app.ui.payment.PaymentCallbackActivity
import ir.rensaza.app.ui.theme.RensazaTheme
import ir.rensaza.stub.PaymentGateway
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class PaymentResultTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Counts calls of the cart's orders callback, which the success path must make exactly once.
     */
    private var openedOrders = 0
    /**
     * Set by the payment helper; the second test recreates it to act as a configuration change.
     */
    private lateinit var callback: ActivityScenario<PaymentCallbackActivity>

    private fun see(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
    private fun order(id: Int) = runBlocking { OrderRepository().getOrderById(id) }.getOrThrow()

    /** Pays 410,000 (360,000 with OFF20 as [code]) from the cart, lets the gateway's page send the browser back, and opens its deep link. */
    private fun payAndComeBackThroughTheGateway(code: String? = null): Int {
        // Two of item 3 and one of item 5 give the 410,000 total: item 3 alone pays 180,000 at the
        // end of the second test, so 2 × 180,000 + 50,000.
        runBlocking { CartRepository().addToCart(3, null, 2, null).getOrThrow(); CartRepository().addToCart(5, null, 1, null).getOrThrow() }
        rule.activity.setContent { RensazaTheme { CartScreen(onBack = {}, onOpenOrders = { openedOrders++ }, onOpenAddressSelection = {}) } }
        see("پرداخت 410,000 تومان")
        // With a code, the discount link reveals a second text field for it, and the expected
        // total drops by 50,000 to 360,000; without a code, the label stays at 410,000.
        val pay = code?.let {
            rule.onNodeWithText("کد تخفیف دارید؟").performClick()
            rule.onAllNodes(hasSetTextAction())[1].performTextInput(it)
            rule.onNodeWithText("اعمال").performClick()
            "پرداخت 360,000 تومان"
        } ?: "پرداخت 410,000 تومان"
        see(pay)
        rule.onNodeWithText(pay).performClick()
        see("در حال انتقال به درگاه پرداخت...")
        // Robolectric records the started activity instead of opening a browser; its data is the
        // gateway page's URL.
        val paymentUrl = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data.toString()
        // With redirects off, the response keeps the Location header, which holds the deep link
        // back into the app.
        val page = (URL(paymentUrl).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
        val deepLink = Uri.parse(page.getHeaderField("Location"))
        callback = ActivityScenario.launch(Intent(Intent.ACTION_VIEW, deepLink))
        // The deep link carries orderId, which the tests use to read the order back.
        return deepLink.getQueryParameter("orderId")!!.toInt()
    }

    /** Closes the result screen and returns to the cart. */
    private fun backToApp() {
        rule.onNodeWithText("بازگشت به برنامه").performClick()
        comeBackToTheCart()
    }

    private fun comeBackToTheCart() {
        // Moving the main activity through STARTED and then RESUMED imitates a return to the app,
        // so the cart reacts as it would on resume.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
    }

    @Test
    fun unpaidShowsTheFailureCancelsThePaymentAndTheCartCanPayAgain() {
        val orderId = payAndComeBackThroughTheGateway()
        see("پرداخت ناموفق بود")
        // The payment status is polled because the cancellation can finish after the failure text
        // shows.
        rule.waitUntil(10_000) { order(orderId).paymentStatus == "failed" } // cancelled with the deep link's trackId
        assertEquals("cancelled", order(orderId).status)
        backToApp()
        see("پرداخت 410,000 تومان")
        see("چیزبرگر")
    }

    @Test
    fun paidMakesTheOrderEmptiesTheCartAndLeadsToOrders() {
        // This gateway approves every verification, so the deep link comes back with a paid
        // result.
        stub.server.gateway = PaymentGateway { _, _ -> true }
        val orderId = payAndComeBackThroughTheGateway(code = "OFF20")
        see("پرداخت با موفقیت انجام شد")
        assertEquals(listOf("paid", "confirmed", "OFF20"), order(orderId).let { listOf(it.paymentStatus, it.status, it.discountCode) })
        // Turned, the screen keeps its result and doesn't verify again (the server is held meanwhile)
        synchronized(stub.server) {
            callback.recreate()
            rule.waitForIdle()
            // Exactly one success text must be present right after the recreate, while the lock is
            // still held.
            assertEquals(1, rule.onAllNodesWithText("پرداخت با موفقیت انجام شد").fetchSemanticsNodes().size)
        }
        // The paid order took every cart line, leaving the server cart with none.
        assertEquals(0, runBlocking { CartRepository().getCart() }.getOrThrow().items.size)
        backToApp()
        see("سفارش ثبت شد!")
        rule.onNodeWithText("متوجه شدم").performClick()
        // Tapping the dialog's button must call onOpenOrders exactly once.
        assertEquals(1, openedOrders)
        see("سبد خرید شما خالی است")
        // The code went with that order: the next cart pays in full
        runBlocking { CartRepository().addToCart(3, null, 1, null).getOrThrow() }
        comeBackToTheCart()
        // A single item 3 pays its full 180,000, with no discount carried over.
        see("پرداخت 180,000 تومان")
    }
}
