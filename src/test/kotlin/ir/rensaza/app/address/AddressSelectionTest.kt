/*
 * Signs in a user with no address, so MainActivity opens on address selection, and walks that
 * flow. An unknown name finds nothing, and a city name lists its province. The province and then
 * the city are picked, a short address keeps the submit button disabled, and a full one is saved.
 * The end checks that home shows the city and province and that TokenManager and the server
 * profile both hold the typed address.
 */
package ir.rensaza.app.address

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.repository.AuthRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddressSelectionTest {
    // Signed in, no address yet: the app opens on address selection
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.NEW_PHONE)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * One editable field is shown at each step; clearing first keeps text from the previous step
     * out of the new query.
     */
    private fun type(text: String) = rule.onNode(hasSetTextAction()).run {
        performTextClearance()
        performTextInput(text)
    }

    @Test
    fun chooseProvinceCityAndAddressThenHomeShowsIt() {
        type("ناکجاآباد")
        rule.onNodeWithText("نتیجه ای یافت نشد").assertExists()
        type("کاشان") // a city finds its province
        rule.onNodeWithText("اصفهان").performClick()
        rule.onNodeWithText("استان اصفهان").assertExists()
        type("کاشان")
        // After typing, the field itself also holds کاشان, so excluding nodes with a set-text
        // action reaches the list entry instead.
        rule.onNode(hasText("کاشان") and !hasSetTextAction()).performClick()

        type("کوچه ۱۲")
        // کوچه ۱۲ alone leaves the button disabled, while the longer address below enables it.
        rule.onNodeWithText("ثبت آدرس").assertIsNotEnabled()
        val address = "خیابان امیرکبیر، کوچه ۱۲، پلاک ۵"
        type(address)
        rule.onNodeWithText("ثبت آدرس").assertIsEnabled().performClick()

        rule.waitUntil(10_000) { rule.onAllNodesWithText("کاشان، اصفهان", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(address, TokenManager.getUserFullAddress())
        assertEquals(address, runBlocking { AuthRepository().getProfile().getOrThrow().address })
    }
}
