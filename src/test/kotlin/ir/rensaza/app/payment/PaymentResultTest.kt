package ir.rensaza.app.payment

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
    private var openedOrders = 0

    private fun see(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
    private fun order(id: Int) = runBlocking { OrderRepository().getOrderById(id) }.getOrThrow()

    /** Pays 410,000 from the cart, lets the gateway's page send the browser back, and opens its deep link. */
    private fun payAndComeBackThroughTheGateway(): Int {
        runBlocking { CartRepository().addToCart(3, null, 2, null).getOrThrow(); CartRepository().addToCart(5, null, 1, null).getOrThrow() }
        rule.activity.setContent { RensazaTheme { CartScreen(onBack = {}, onOpenOrders = { openedOrders++ }, onOpenAddressSelection = {}) } }
        see("پرداخت 410,000 تومان")
        rule.onNodeWithText("پرداخت 410,000 تومان").performClick()
        see("در حال انتقال به درگاه پرداخت...")
        val paymentUrl = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data.toString()
        val page = (URL(paymentUrl).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
        val deepLink = Uri.parse(page.getHeaderField("Location"))
        ActivityScenario.launch<PaymentCallbackActivity>(Intent(Intent.ACTION_VIEW, deepLink))
        return deepLink.getQueryParameter("orderId")!!.toInt()
    }

    /** Closes the result screen and returns to the cart. */
    private fun backToApp() {
        rule.onNodeWithText("بازگشت به برنامه").performClick()
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
    }

    @Test
    fun unpaidShowsTheFailureCancelsThePaymentAndTheCartCanPayAgain() {
        val orderId = payAndComeBackThroughTheGateway()
        see("پرداخت ناموفق بود")
        rule.waitUntil(10_000) { order(orderId).paymentStatus == "failed" } // cancelled with the deep link's trackId
        assertEquals("cancelled", order(orderId).status)
        backToApp()
        see("پرداخت 410,000 تومان")
        see("چیزبرگر")
    }

    @Test
    fun paidMakesTheOrderEmptiesTheCartAndLeadsToOrders() {
        stub.server.gateway = PaymentGateway { _, _ -> true }
        val orderId = payAndComeBackThroughTheGateway()
        see("پرداخت با موفقیت انجام شد")
        assertEquals(listOf("paid", "confirmed"), order(orderId).let { listOf(it.paymentStatus, it.status) })
        assertEquals(0, runBlocking { CartRepository().getCart() }.getOrThrow().items.size)
        backToApp()
        see("سفارش ثبت شد!")
        rule.onNodeWithText("متوجه شدم").performClick()
        assertEquals(1, openedOrders)
        see("سبد خرید شما خالی است")
    }
}
