/*
 * Checks the update dialog by changing the installed version code under a running activity. The
 * rule at order 1 marks the build as code 0 before MainActivity launches at order 2, so the first
 * check already finds it older. The test then raises the code to 1 and advances the compose clock
 * a minute, and expects the dialog to go away.
 */
package ir.rensaza.app.update

import ir.rensaza.app.has
import ir.rensaza.app.waitFor
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AppUpdateBlockerTest {
    @get:Rule(order = 0) val stub = StubServerRule(phone = StubServerRule.SEEDED_PHONE)
    // The seeded server reports versionCode 1; the app starts as an older build, code 0.
    @get:Rule(order = 1) val olderBuild = object : ExternalResource() { override fun before() = installed(0) }
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()


    private fun installed(code: Long) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Robolectric's package manager returns this package info to the app, so setting the code
        // here changes the version the app reads.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).longVersionCode = code
    }

    @Test
    fun theUpdateDialogShowsOnlyWhileTheServerVersionIsAboveTheInstalledOne() {
        // The dialog states the installed code; 0 here proves it read the value set by the rule.
        compose.waitFor("نسخه شما: 0")
        // Once the installed build matches the server's, the next check (a minute later) clears it.
        installed(1)
        compose.mainClock.advanceTimeBy(60_000)
        compose.waitUntil(20_000) { !compose.has("نسخه جدید") }
    }
}
