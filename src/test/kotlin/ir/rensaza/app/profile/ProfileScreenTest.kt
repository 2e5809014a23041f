/*
 * Drives the profile screen of the full MainActivity against the stub server. It covers showing
 * and editing the user's name and address, the buttons that open other screens or leave the app,
 * and sign-out. The edit test checks the saved values three ways: on screen, through a direct API
 * call and in TokenManager. The sign-out tests read the activity's view models right after the
 * action. Three of the four tests reach the profile through the bottom tab and treat the text
 * RZ1001 as the sign that it is showing.
 */
package ir.rensaza.app.profile

import ir.rensaza.app.has
import ir.rensaza.app.waitFor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.ui.cart.CartUiState
import ir.rensaza.app.ui.cart.CartViewModel
import ir.rensaza.app.ui.home.HomeViewModel
import ir.rensaza.app.ui.orders.OrdersViewModel
import ir.rensaza.app.ui.profile.ProfileViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ProfileScreenTest {
    /**
     * Order 0 makes the stub server rule the outer one, so it is set up before MainActivity
     * launches and torn down after the activity closes.
     */
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun click(text: String) {
        compose.waitFor(text)
        // Matches by substring and takes the first hit. The scroll is wrapped in runCatching so
        // that a node with no scrollable parent is still clicked instead of failing the step.
        compose.onAllNodesWithText(text, substring = true).onFirst().apply { runCatching { performScrollTo() } }.performClick()
    }

    private fun openProfile() {
        click("پروفایل") // home's bottom tab
        compose.waitFor("RZ1001")
    }

    @Test
    fun profileShowsTheUserAndEditsNameAndAddress() {
        openProfile()
        assertTrue(compose.has("علی رضایی") && compose.has("9123456789") && compose.has("خیابان ولیعصر"))
        // onAllNodesWithText matches whole texts by default, so a 4 inside a longer text such as
        // the phone number is not counted.
        assertEquals(1, compose.onAllNodesWithText("4").fetchSemanticsNodes().size) // order count
        click("ویرایش")
        compose.waitFor("ذخیره تغییرات")
        // Editable fields are taken by position. Index 0 gets the new name, index 2 the new
        // address, and the second field is left untouched.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement("سارا رضایی")
        fields[2].performTextReplacement("تهران، خیابان آزادی")
        click("ذخیره تغییرات")
        compose.waitFor("سارا رضایی")
        // Reads the profile back through the same API client, so the assertion proves the server
        // stored the edit. The !! fails the test if no data comes back.
        val saved = runBlocking { RetrofitClient.api.getProfile() }.data!!
        assertEquals("سارا رضایی" to "تهران، خیابان آزادی", saved.name to saved.address)
        // The edited address gives the city and province that home's header shows
        assertEquals("تهران، خیابان آزادی", TokenManager.getDisplayAddress())
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitUntil(20_000) { !compose.has("RZ1001") && compose.has("تهران، خیابان آزادی") }
        openProfile()

        click("تراکنش‌ها")
        compose.waitFor("تراکنشی ثبت نشده است")
        click("بستن")
        click("ثبت‌نام فروشندگان")
        // Robolectric records started intents instead of running them, so the vendor-registration
        // button is checked by the URI it tried to open.
        assertEquals("https://vendor-portal.example/vendor-register.html", shadowOf(compose.activity).nextStartedActivity.dataString)
        click("مشاهده همه سفارشات")
        compose.waitFor("سفارشات من")
    }

    @Test
    fun theRouteButtonsGoWhereTheirLabelsSay() {
        openProfile()
        click("رستوران‌ها")
        compose.waitFor("جستجوی رستوران")
        compose.activity.onBackPressedDispatcher.onBackPressed()
        click("صفحه اصلی")
        compose.waitUntil(20_000) { !compose.has("RZ1001") && compose.has("سفارش\u200cها") }
        openProfile()
        compose.onNodeWithContentDescription("بازگشت").performClick() // the top bar's back icon
        compose.waitUntil(20_000) { !compose.has("RZ1001") }
    }

    @Test
    fun logoutReturnsToSignInWithTheFourViewModelsReset() {
        val vms = ViewModelProvider(compose.activity)
        // Home's address must be filled before sign-out, so that the later isEmpty check shows a
        // reset rather than a screen that never loaded.
        assertTrue(vms[HomeViewModel::class.java].uiState.value.address.isNotEmpty())
        openProfile()
        click("خروج از حساب")
        // Checked right after the click, before any later load can run.
        val profile = vms[ProfileViewModel::class.java].uiState.value
        assertTrue(profile.userInfo.fullName.isEmpty() && !profile.isLoading && profile.totalOrders == 0)
        val orders = vms[OrdersViewModel::class.java].uiState.value
        assertTrue(orders.activeOrder == null && orders.allOrders.isEmpty() && !orders.isLoading)
        assertTrue(vms[HomeViewModel::class.java].uiState.value.address.isEmpty())
        val cart = vms[CartViewModel::class.java].uiState.value
        // The cart's user info must equal that of a freshly built CartUiState, which is its
        // default.
        assertTrue(cart.items.isEmpty() && cart.userInfo == CartUiState().userInfo)
        assertFalse(TokenManager.isLoggedIn())
        compose.waitFor("ورود یا ثبت‌نام")
        // Sign-out leaves nothing under the sign-in screen, so Back leaves the app.
        var finishing = false
        // onActivity runs on the main thread; isFinishing is read there right after Back, before
        // the activity can be destroyed.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); finishing = it.isFinishing }
        assertTrue(finishing)
    }

    @Test
    fun aLoadStillWaitingWhenTheUserSignsOutBringsNothingBack() {
        val profile = ViewModelProvider(compose.activity)[ProfileViewModel::class.java]
        compose.waitUntil(20_000) { profile.uiState.value.userInfo.fullName.isNotEmpty() }
        // StubServer runs every route handler inside synchronized on itself, so while this block
        // holds that lock the refresh's request waits on the server thread.
        synchronized(stub.server) { // the reload reaches the server, which answers only after the sign-out
            profile.refresh()
            // Gives the refresh time to send its request and block before logout runs.
            Thread.sleep(1_000)
            profile.logout()
        }
        // After the lock is released, the delayed reply arrives. The pause and waitForIdle let it
        // be applied, so the check shows it left no name or user id behind.
        Thread.sleep(1_500)
        compose.waitForIdle()
        assertTrue(profile.uiState.value.userInfo.fullName.isEmpty() && TokenManager.getUserId() == 0)
    }
}
