package ir.rensaza.app.nav

import ir.rensaza.app.has
import ir.rensaza.app.waitFor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.remote.TokenManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h1600dp") // tall enough that every button is on screen
class SignInTest {
    @get:Rule(order = 0) val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun click(text: String) { compose.waitFor(text); compose.onAllNodesWithText(text).onFirst().performClick() }
    private fun type(text: String) = compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(text)

    // Searches the province or city list and taps the match (the last node: the first is the search box)
    private fun pick(name: String) {
        type(name)
        compose.waitUntil(10_000) { compose.onAllNodesWithText(name).fetchSemanticsNodes().size > 1 }
        compose.onAllNodesWithText(name).onLast().performClick()
    }

    private fun signIn(phone: String) {
        compose.waitFor("شماره موبایل خود را وارد کنید")
        type("0$phone")
        click("ادامه")
        compose.waitFor("کد تأیید")
        type(stub.server.otpFor(phone)!!)
        click("تأیید")
    }

    // Once the login poll and onLoginSuccess have both run, nothing lies below the screen reached: Back leaves the app.
    private fun backLeavesTheApp() {
        Thread.sleep(1_500)
        compose.waitForIdle()
        var finishing = false
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); finishing = it.isFinishing }
        assertTrue(finishing)
    }

    @Test
    fun theStartShowsTheSignInScreen() {
        compose.waitFor("ورود یا ثبت‌نام")
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test
    fun aUserWithAnAddressSignsInToHome() {
        signIn(StubServerRule.SEEDED_PHONE)
        compose.waitFor("محبوب‌ترین غذاها")
        assertFalse(compose.has("ورود یا ثبت‌نام") || compose.has("فروشگاه نمونه"))
        backLeavesTheApp()
    }

    @Test
    fun aNewUserGivesTheNameThenPicksAnAddressThenGetsHome() {
        signIn(StubServerRule.NEW_PHONE)
        compose.waitFor("تکمیل اطلاعات")
        // The token is stored already; the login poll (every 500 ms) must leave the name step up.
        Thread.sleep(1_500)
        compose.waitForIdle()
        assertTrue(compose.has("تکمیل اطلاعات"))
        type("سارا رضایی")
        click("ثبت‌نام")
        compose.waitFor("فروشگاه نمونه") // address selection, as the new user has no address
        Thread.sleep(1_500) // the login poll and onLoginSuccess have both run
        compose.waitForIdle()
        pick("فارس")
        pick("شیراز")
        compose.waitFor("آدرس دقیق را وارد کنید")
        type("خیابان زند، کوچه ۸، پلاک ۳")
        click("ثبت آدرس")
        compose.waitFor("محبوب‌ترین غذاها")
        assertTrue(TokenManager.isAddressSet() && !compose.has("فروشگاه نمونه"))
        backLeavesTheApp()
    }
}
