package ir.rensaza.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText

/** Whether some node shows [text] (as part of its text), and the wait for one, shared by the screen tests. */
fun ComposeTestRule.has(text: String) = onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
fun ComposeTestRule.waitFor(text: String) = waitUntil(20_000) { has(text) }
