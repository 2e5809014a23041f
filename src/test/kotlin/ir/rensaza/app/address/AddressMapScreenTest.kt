/*
 * Drives AddressMapScreen through map taps, a failed and a successful search and the محل کار
 * entry. It checks shown labels, the map's marker titles and what onAddressSelected receives. The
 * Places shadow replaces Geocoder and holds its answers behind a latch, so the test can look at
 * the screen while a lookup is still pending. The screen is set directly on MainActivity, and the
 * MapboxMap is fetched from the view tree so its markers can be read.
 */
package ir.rensaza.app.address

import android.location.Address
import android.location.Geocoder
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import ir.rensaza.app.MainActivity
import ir.rensaza.app.StubServerRule
import ir.rensaza.app.has
import ir.rensaza.app.ui.address.AddressMapScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp", shadows = [AddressMapScreenTest.Places::class])
class AddressMapScreenTest {
    /**
     * The host's geocoder, knowing one place by name and naming every point south of 36°N. Like a network
     * lookup it answers only once [gate] opens; a gate left shut for 3 s gives no result.
     */
    @Implements(Geocoder::class)
    class Places {
        /**
         * Only points with latitude below 36 get an address, so 35.70 names a place and 36.50 gets
         * none; the && skips the wait for those northern points. An open latch (count 0) lets
         * await return at once.
         */
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int) =
            if (lat < 36 && gate.await(3, SECONDS)) listOf(place("میدان آزادی", lat, lng)) else emptyList()

        /**
         * Only the exact name ونک is found, at 35.7575, 51.4097; any other name gives an empty
         * list without waiting on the latch.
         */
        @Implementation
        fun getFromLocationName(name: String, max: Int) =
            if (name == "ونک" && gate.await(3, SECONDS)) listOf(place("تهران، میدان ونک", 35.7575, 51.4097)) else emptyList()

        private fun place(line: String, lat: Double, lng: Double) = Address(Locale.ROOT).apply {
            setAddressLine(0, line); latitude = lat; longitude = lng
        }

        companion object {
            /**
             * Volatile because the test swaps the latch on its own thread while lookups await it
             * on another; starting at count 0 keeps it open unless a test shuts it.
             */
            @Volatile var gate = CountDownLatch(0)
        }
    }

    @get:Rule(order = 0) val stub = StubServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Depth-first search of the view tree; returns the first MapView found, or null if there is
     * none.
     */
    private fun View.findMap(): MapView? =
        this as? MapView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findMap() } }

    /**
     * Clears before typing because performTextInput appends to the field's current text.
     */
    private fun search(text: String) {
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithContentDescription("جستجو").performClick()
    }

    @Test
    fun tapSearchSuggestAndConfirm() {
        var chosen: Triple<String, Double, Double>? = null
        rule.runOnUiThread { rule.activity.setContent { AddressMapScreen(onAddressSelected = { a, lat, lng -> chosen = Triple(a, lat, lng) }) } }
        rule.waitForIdle()
        var map: MapboxMap? = null
        // getMapAsync delivers the map through the main looper, so map is only set once the
        // following waitForIdle has run.
        rule.activity.window.decorView.findMap()!!.getMapAsync { map = it }
        rule.waitForIdle()
        // Waits for idle first so that marker changes from the action just performed are visible.
        fun markers(): List<String?> { rule.waitForIdle(); return map!!.markers.map { it.title } }

        // The lookups run off the main thread: the gate is opened from here only after the tap returns.
        Places.gate = CountDownLatch(1)
        map!!.click(LatLng(35.70, 51.33))
        Places.gate.countDown()
        rule.waitUntil(5_000) { rule.has("میدان آزادی") }
        // Exactly one marker after the tap, titled with the chosen-location label.
        assertEquals(listOf("موقعیت انتخاب شده"), markers())
        // A point with no address is confirmed as the chosen location, not under the last address.
        map!!.click(LatLng(36.50, 51.33))
        rule.waitUntil(5_000) { rule.has("موقعیت انتخاب شده") }
        rule.onNodeWithText("ثبت و ادامه").performClick()
        assertEquals(Triple("موقعیت انتخاب شده", 36.50, 51.33), chosen)

        // The latch from the first tap is already counted down to 0, so this lookup answers at
        // once with an empty list.
        search("ناکجا")
        rule.waitUntil(5_000) { rule.has("آدرس مورد نظر یافت نشد") }
        Places.gate = CountDownLatch(1)
        search("ونک")
        rule.onNodeWithContentDescription("جستجو").assertDoesNotExist() // the spinner shows while it searches
        Places.gate.countDown()
        rule.waitUntil(5_000) { rule.has("تهران، میدان ونک") }
        // The search result replaces the earlier marker with a single one under the search label.
        assertEquals(listOf("موقعیت جستجو"), markers())

        rule.onNodeWithText("محل کار").performClick()
        assertEquals(listOf("محل کار"), markers())
        rule.onNodeWithText("ثبت و ادامه").performClick()
        // The confirmed address and coordinates belong to the محل کار entry, not to the search
        // result at 35.7575, 51.4097.
        assertEquals(Triple("تهران، میدان ونک، خیابان ملاصدرا", 35.7604, 51.4082), chosen)
    }
}
