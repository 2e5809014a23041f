package ir.rensaza.app.update

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
class AppUpdateBlockerTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun has(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun theUpdateDialogShowsOnlyWhenTheServerVersionIsAboveTheInstalledOne() {
        // The seeded server reports versionCode 1, the same as the manifest's.
        compose.waitUntil(20_000) { has("پیتزا رنسانس") } // home has loaded from the server
        compose.waitForIdle()
        assertFalse(has("نسخه جدید"))

        // An older build installed: the next check, a minute later, shows the dialog.
        val pm = compose.activity.packageManager
        val info = pm.getPackageInfo(compose.activity.packageName, 0).apply { longVersionCode = 0 }
        shadowOf(pm).installPackage(info)
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        compose.waitUntil(20_000) { has("نسخه شما: 0") }
    }
}
