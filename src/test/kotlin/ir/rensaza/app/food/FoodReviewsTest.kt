/*
 * Drives the food reviews screen for product 3 against the stub server seeded for the seeded
 * phone's user. The test waits for the product's review, checks that a blank reply is refused with
 * a message, and sends a typed reply that then appears. After the list reloads, only this
 * product's reviews remain and no reply button is left.
 */
package ir.rensaza.app.food

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.ui.food.FoodReviewsScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FoodReviewsTest {
    /**
     * Order 0 starts the stub server before the activity rule launches MainActivity, so the app's
     * first requests already reach it.
     */
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * see waits up to 10 seconds for any node whose text contains the given text; substring
     * matching finds text inside longer labels such as a review card.
     */
    private fun see(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun productReviewsWithReplyRefusingBlank() {
        // The screen is set straight on the activity in place of the app's navigation; with isMine
        // true, the reply controls are expected to show.
        rule.activity.setContent { FoodReviewsScreen(foodId = "3", foodName = "چیزبرگر", isMine = true, onBack = {}) }
        see("برگر خوب بود ولی کمی دیر رسید")
        rule.onNodeWithText("نظرات چیزبرگر").assertExists()

        // Clicking while the field is still empty must produce the blank-reply message, and the
        // field stays available for the next step.
        rule.onNodeWithText("ارسال پاسخ").performClick()
        see("لطفاً پاسخ را وارد کنید")

        rule.onNode(hasSetTextAction()).performTextInput("ممنون از نظر شما")
        rule.onNodeWithText("ارسال پاسخ").performClick()
        see("پاسخ با موفقیت ارسال شد")
        see("ممنون از نظر شما")
        // The reload keeps the product's list: vendor 1's review of another product stays out
        rule.onAllNodesWithText("پیتزا داغ و خوشمزه رسید، ممنون").assertCountEquals(0)
        // Once the review carries its reply no reply button remains, so a count of zero shows the
        // only pending review was answered.
        rule.onAllNodesWithText("ارسال پاسخ").assertCountEquals(0)
    }
}
