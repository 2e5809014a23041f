/*
 * Exercises MainActivity's sign-in against the stub server, starting signed out because the stub
 * rule has no phone. It covers phone validation messages, a wrong then a right one-time code,
 * changing the number during the resend countdown, and a new user's name step. Codes are read from
 * the stub server with otpFor after the app has requested them. The countdown is moved by
 * advancing the main looper's clock, not by waiting in real time.
 */
package ir.rensaza.app.auth

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.StubServerRule.Companion.NEW_PHONE
import ir.rensaza.app.StubServerRule.Companion.SEEDED_PHONE
import ir.rensaza.app.data.remote.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// A phone-sized screen: the default one cuts off the buttons under the code boxes
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class AuthTest {
    @get:Rule(order = 0) val stub = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private fun see(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * Index among editable nodes in tree order; on the code step, 0 is the code field.
     */
    private fun field(i: Int = 0) = rule.onAllNodes(hasSetTextAction())[i]
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Clears first, since performTextInput appends to whatever the field already holds.
     */
    private fun requestCode(phone: String) {
        field().performTextClearance()
        field().performTextInput(phone)
        click("ادامه")
    }
    private fun enterCode(code: String) {
        field().performTextInput(code)
        click("تأیید")
    }
    // The countdown runs on the main looper's clock
    private fun pass(seconds: Long) {
        // idleFor moves the looper clock and runs every task that falls due, then Compose settles
        // before texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        rule.waitForIdle()
    }

    @Test
    fun badPhoneShowsItsMessage() {
        // An empty field, the 7-digit 0912345 and the 11-digit 12345678901, which does not start
        // with 09, each get a distinct message.
        click("ادامه")
        see("لطفاً شماره موبایل را وارد کنید")
        requestCode("0912345")
        see("شماره موبایل باید ۱۱ رقم باشد")
        requestCode("12345678901")
        see("شماره موبایل باید با ۰۹ شروع شود")
    }

    @Test
    fun wrongCodeIsRefusedAndRightCodeSignsIn() {
        // Typed with a leading 0 as 09123456789; the assertions below expect TokenManager to hold
        // it as SEEDED_PHONE, without the 0.
        requestCode("0$SEEDED_PHONE")
        see("120 ثانیه تا ارسال مجدد")
        val code = stub.server.otpFor(SEEDED_PHONE)!!
        // Picks a six-digit code certain to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        enterCode(if (code == "000000") "111111" else "000000")
        see("کد تأیید نامعتبر است")
        // The refused code is cleared from the code field.
        field(0).assertTextEquals("")
        // the name field is not the one in error
        field(1).assert(SemanticsMatcher.keyNotDefined(SemanticsProperties.Error))

        enterCode(code)
        // signed in, the app leaves the sign-in screen
        rule.waitUntil(10_000) { rule.onAllNodesWithText("کد تأیید").fetchSemanticsNodes().isEmpty() }
        // Seeded user 1 already has a name and address, so sign-in stores the name and sets the
        // address flag without a registration step.
        assertTrue(TokenManager.getToken().isNotEmpty())
        assertEquals(1, TokenManager.getUserId())
        assertEquals("علی رضایی", TokenManager.getUserName())
        assertEquals(SEEDED_PHONE, TokenManager.getUserPhone())
        assertTrue(TokenManager.isAddressSet())
    }

    @Test
    fun changePhoneThenResendWhenCountdownEnds() {
        requestCode("0$SEEDED_PHONE")
        see("120 ثانیه تا ارسال مجدد")
        // Two seconds into the first countdown before changing the number, so a first timer still
        // running would show a different count.
        pass(2)
        click("← تغییر شماره موبایل")
        requestCode("09121112233")
        see("ارسال شده به 09121112233")
        see("120 ثانیه تا ارسال مجدد")
        pass(3) // one countdown: the first code's has stopped
        see("117 ثانیه تا ارسال مجدد")
        // 130 seconds takes the 120-second countdown past its end, so the resend button takes the
        // countdown text's place.
        pass(130)
        // after the long wait a tap was not delivered here, so the button's click action is used
        rule.onNodeWithText("ارسال مجدد کد").performSemanticsAction(SemanticsActions.OnClick)
        // Resending restarts the countdown at 120.
        see("120 ثانیه تا ارسال مجدد")
    }

    @Test
    fun newUserRegistersName() {
        requestCode("0$NEW_PHONE")
        see("ثانیه تا ارسال مجدد")
        enterCode(stub.server.otpFor(NEW_PHONE)!!)
        // A phone with no user leads to the registration step instead of signing straight in.
        see("تکمیل اطلاعات")
        field().performTextInput("علی")
        // The name علی alone is refused.
        click("ثبت‌نام")
        // the step's own hint plus the error
        rule.onAllNodesWithText("لطفاً نام و نام خانوادگی خود را وارد کنید").assertCountEquals(2)
        // performTextInput appends, so the field now holds علی محمدی, which is accepted and
        // stored.
        field().performTextInput(" محمدی")
        click("ثبت‌نام")
        // The new user has no address, so after registering the app moves on to address search.
        see("جستجوی استان یا شهر...")
        assertEquals("علی محمدی", TokenManager.getUserName())
    }
}
