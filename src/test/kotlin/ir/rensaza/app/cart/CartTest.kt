/*
 * Tests CartScreen on MainActivity with seeded user 1 signed in. It covers totals, the delivery
 * fee and free-delivery threshold, quantity changes and removal, clearing, discount codes, dine-in
 * versus delivery, and payment. Each test first fills the server cart through CartRepository, then
 * shows the screen. comeBack pauses and resumes the activity to make it reload, and pay follows
 * the gateway URL the app opens to fetch the order the server created. Amounts are checked as
 * shown text, so a change in number formatting breaks the waits.
 */
package ir.rensaza.app.cart

import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import ir.rensaza.app.MainActivity
import ir.rensaza.app.MyApplication
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.remote.dto.OrderDto
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.data.repository.OrderRepository
import ir.rensaza.app.data.repository.UserRepository
import ir.rensaza.app.ui.cart.CartScreen
import ir.rensaza.app.ui.theme.RensazaTheme
import java.net.HttpURLConnection
import java.net.URL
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

/** Vendor 1 (پیتزا رنسانس): delivery 15,000, free from 400,000. Cheeseburger 165,000, fries 65,000, soda 25,000. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class CartTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Counts onOpenAddressSelection calls; JUnit makes a new instance per test, so it starts at 0.
     */
    private var openedAddress = 0

    /**
     * Substring match, so a label such as پرداخت 410,000 تومان is found inside a longer text;
     * fails after 10 s.
     */
    private fun see(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
    private fun gone(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()
    }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * row is the position among nodes with that description in tree order, so row 0 is the first
     * cart line's control.
     */
    private fun tap(description: String, row: Int) = rule.onAllNodesWithContentDescription(description)[row].performClick()

    /** Fills the server cart, then shows the cart as CartRoute does, on the activity's CartViewModel. */
    private fun showCart(vararg lines: Pair<Int, Int>) {
        // Each pair is product id to quantity, added with no size; 3 to 2, 5 to 1 means two
        // cheeseburgers and one fries.
        runBlocking { lines.forEach { (product, quantity) -> CartRepository().addToCart(product, null, quantity, null).getOrThrow() } }
        rule.activity.setContent { RensazaTheme { CartScreen(onBack = {}, onOpenOrders = {}, onOpenAddressSelection = { openedAddress++ }) } }
    }

    /** The user leaves the app (gateway, address screen) and comes back to the cart. */
    private fun comeBack() {
        // Dropping from RESUMED to STARTED pauses the activity and returning resumes it, which is
        // the point where the cart reloads.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
    }

    /** Taps the pay button and returns the pending order that the server made for it, as the gateway's page names it. */
    private fun pay(button: String): OrderDto {
        click(button)
        see("در حال انتقال به درگاه پرداخت...")
        // The app starts an activity whose data URI is the gateway page, so the URL is read from
        // that intent.
        val paymentUrl = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data.toString()
        // Redirects are not followed so that the gateway's Location header can be read;
        // getHeaderField is what sends the request.
        val back = (URL(paymentUrl).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
        // The redirect back to the app carries the order id as the orderId query parameter.
        val orderId = Uri.parse(back.getHeaderField("Location")).getQueryParameter("orderId")!!.toInt()
        return runBlocking { OrderRepository().getOrderById(orderId) }.getOrThrow()
    }

    @Test
    fun viewReloadsOnEntryWithItemsPricesDeliveryAndAddress() {
        showCart(3 to 2, 5 to 1)
        see("چیزبرگر")
        // Two cheeseburgers: 2 × 165,000 = 330,000; adding fries gives a subtotal of 395,000.
        see("330,000 تومان")
        see("395,000 تومان")
        see("15,000 تومان")
        see("ارسال رایگان برای سفارش‌های بالای 400,000 تومان")
        see("تهران، خیابان ولیعصر، کوچه بهار، پلاک ۱۲")
        // 395,000 is under the 400,000 threshold, so the 15,000 delivery fee is added: 410,000.
        see("پرداخت 410,000 تومان")
    }

    @Test
    fun emptyCartShowsItsMessageAndNoPayButton() {
        showCart()
        see("سبد خرید شما خالی است")
        // No text containing پرداخت remains at all, not even inside a longer label.
        rule.onAllNodesWithText("پرداخت", substring = true).assertCountEquals(0)
    }

    @Test
    fun quantitiesFreeDeliveryAtThresholdRemoveAndClearAfterConfirm() {
        showCart(3 to 1, 5 to 1, 6 to 1)
        // 165,000 + 65,000 + 25,000 = 255,000, plus 15,000 delivery.
        see("پرداخت 270,000 تومان")
        tap("افزایش", 0) // 420,000 reaches the threshold
        see("پرداخت 420,000 تومان")
        rule.onNodeWithText("رایگان").assertExists()
        tap("کاهش", 0)
        // Back to one cheeseburger, the subtotal falls under 400,000 and the delivery fee returns.
        see("پرداخت 270,000 تومان")
        tap("کاهش", 2) // soda at 1 is removed
        gone("نوشابه")
        tap("حذف", 1)
        gone("سیب زمینی")
        // Only one cheeseburger remains: 165,000 + 15,000 delivery.
        see("پرداخت 180,000 تومان")

        click("خالی کردن سبد خرید")
        // Cancelling the confirmation keeps every item.
        click("انصراف")
        gone("آیا از خالی کردن")
        see("چیزبرگر")
        click("خالی کردن سبد خرید")
        click("خالی کردن")
        see("سبد خرید شما خالی است")
        // Confirming empties the server cart as well, not only the screen.
        assertEquals(0, runBlocking { CartRepository().getCart() }.getOrThrow().items.size)
    }

    @Test
    fun discountAppliesRemovesAndAnInvalidCodeAfterAValidOneRestoresTheTotal() {
        showCart(3 to 2, 5 to 1)
        see("پرداخت 410,000 تومان")
        click("کد تخفیف دارید؟")
        val field = { rule.onAllNodes(hasSetTextAction())[1] } // after the order note
        // Surrounding spaces and lower case are accepted for the code.
        field().performTextInput(" off20 ")
        click("اعمال")
        // 20% of 395,000 is 79,000, over the 50,000 cap, so the total is 410,000 − 50,000 =
        // 360,000.
        see("تخفیف 50,000 تومان اعمال شد") // 20% capped at 50,000
        see("پرداخت 360,000 تومان")
        click("حذف کد")
        see("پرداخت 410,000 تومان")

        // performTextInput appends, so this relies on removing the code leaving the field empty.
        field().performTextInput("OFF20")
        click("اعمال")
        see("پرداخت 360,000 تومان")
        field().performTextReplacement("EXPIRED15")
        click("اعمال")
        see("کد تخفیف منقضی شده است")
        // A refused code entered after an applied one drops the discount, so the total returns to
        // 410,000.
        see("پرداخت 410,000 تومان")

        // An applied code holds through reloads for the cart as it is now, and the server charges what the button shows
        field().performTextReplacement("OFF20")
        click("اعمال")
        see("پرداخت 360,000 تومان")
        tap("کاهش", 0) // one cheeseburger: 20% of 230,000
        see("تخفیف 46,000 تومان اعمال شد")
        val order = pay("پرداخت 199,000 تومان")
        // 230,000 − 46,000 + 15,000 = 199,000, and the server's order holds the same figures and
        // the code.
        assertEquals(listOf(46_000L, 199_000L, "OFF20"), listOf(order.discountAmount, order.finalAmount, order.discountCode))
        // The cheeseburger leaves the cart elsewhere; back from the gateway, 65,000 is under the code's minimum of 100,000
        runBlocking { CartRepository().run { removeFromCart(getCart().getOrThrow().items.first().id!!).getOrThrow() } }
        comeBack()
        // The reload checks the applied code again against the new subtotal of 65,000, which is
        // below 100,000.
        see("حداقل مبلغ سفارش برای این کد 100,000 تومان است")
        click("بستن")
        gone("حذف کد")
        val unchanged = pay("پرداخت 80,000 تومان")
        // 65,000 + 15,000 delivery, with no discount and no code on the order.
        assertEquals(listOf(0L, 80_000L, null), listOf(unchanged.discountAmount, unchanged.finalAmount, unchanged.discountCode))
    }

    @Test
    fun dineInDropsDeliveryAndNewAddressShowsOnReturn() {
        showCart(3 to 2, 5 to 1)
        see("پرداخت 410,000 تومان")
        click("تحویل حضوری")
        see("سفارش حضوری")
        gone("هزینه ارسال")
        // Dine-in drops the 15,000 delivery fee, so 410,000 becomes 395,000.
        see("پرداخت 395,000 تومان")
        // The chosen order type is kept in the app's shared preferences under order_type.
        val prefs = MyApplication.appContext.getSharedPreferences("rensaza_prefs", 0)
        assertEquals("dine_in", prefs.getString("order_type", null))
        click("ارسال به آدرس")
        see("پرداخت 410,000 تومان")

        click("تغییر آدرس")
        assertEquals(1, openedAddress)
        // The profile address changes on the server while the app is away; the reload on resume
        // shows it.
        runBlocking { UserRepository().updateProfile("علی رضایی", "تهران، میدان ونک").getOrThrow() } // what the address screen saves
        comeBack()
        see("تهران، میدان ونک")
    }

    @Test
    fun payOpensTheGatewayForAPendingOrderWithTheNote() {
        showCart(3 to 2, 5 to 1)
        see("پرداخت 410,000 تومان")
        // Field 0 is the order note; the assertion below finds it on the server's order.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("بدون پیاز")
        val order = pay("پرداخت 410,000 تومان")
        assertEquals(
            listOf("pending", 410_000L, "بدون پیاز", "تهران، خیابان ولیعصر، کوچه بهار، پلاک ۱۲", 2),
            listOf(order.paymentStatus, order.finalAmount, order.note, order.address, order.items.size)
        )
    }

    @Test
    fun payRefusedWhenTheServerCartIsEmpty() {
        showCart(3 to 1)
        see("پرداخت 180,000 تومان")
        // The server cart is cleared after the screen has shown 180,000, so the screen still
        // offers to pay.
        runBlocking { CartRepository().clearCart().getOrThrow() } // emptied elsewhere while the cart is shown
        click("پرداخت 180,000 تومان")
        see("سبد خرید خالی است")
        // No activity was started, so the gateway was not opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
