/*
 * Shows the reviews screen for vendor 2 on its own, replacing MainActivity's content, and checks
 * it against the stub server. It expects a review the server returns and a header built from the
 * screen's arguments. It then posts a comment through the form and waits for both the success
 * message and the new comment.
 */
package ir.rensaza.app.reviews

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.ui.reviews.ReviewsScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VendorReviewsTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to ten seconds for any node containing the text, and fails the test by timeout
     * otherwise.
     */
    private fun see(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun vendorReviewsFromTheServerAndPostingOne() {
        rule.activity.setContent {
            ReviewsScreen(vendorId = 2, vendorName = "کبابی سنتی بهار", rating = 5.0, reviewCount = 1, emoji = "🍢", onBackClick = {})
        }
        see("بهترین کوبیده‌ای که خوردم")
        rule.onNodeWithText("🍢 کبابی سنتی بهار").assertExists()
        // The rating argument is shown with one decimal, followed by the review count.
        rule.onNodeWithText("5.0 (1 نظر)", substring = true).assertExists()

        rule.onNodeWithText("ثبت نظر").performClick()
        // onNode needs exactly one match, so the form must offer a single text field.
        rule.onNode(hasSetTextAction()).performTextInput("جوجه هم خوب بود")
        rule.onNodeWithText("ارسال").performClick()
        see("نظر شما با موفقیت ثبت شد")
        see("جوجه هم خوب بود")
    }
}
