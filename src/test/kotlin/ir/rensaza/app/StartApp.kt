/*
 * Starts MainActivity under Robolectric against the stub server and lets two seconds of the
 * Compose clock pass. It then prints every distinct non-blank text and editable text on the first
 * screen. It also saves a PNG of the window, which native graphics mode can render into a bitmap.
 */
package ir.rensaza.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.SemanticsMatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (README): MainActivity under Robolectric against the stub server; prints the first screen's texts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * Order 0 makes the stub rule's before() set rensaza.baseUrl ahead of the compose rule, which
     * launches the activity.
     */
    @get:Rule(order = 0) val stub = StubServerRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.mainClock.advanceTimeBy(2_000)
        compose.waitForIdle()
        println("== stub server: ${stub.server.baseUrl}")
        println("== first screen texts:")
        // The always-true matcher selects every node; the unmerged tree lists the texts of merged
        // children one by one rather than joined.
        compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } +
                listOfNotNull(it.config.getOrNull(SemanticsProperties.EditableText)?.text) }
            .filter { it.isNotBlank() }.distinct().forEach { println("  $it") }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory; the quality argument 100 does not matter
        // for lossless PNG.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: target/start.png")
    }
}
