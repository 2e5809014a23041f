/*
 * Shows an address-picking screen where a point is chosen by tapping the map, by geocoding typed
 * text or by picking one of three fixed suggestions, and hands the chosen text and coordinates
 * back through a callback. All three paths write the same remembered state in AddressMapScreen:
 * the address text, latitude, longitude, a preview flag and a one-item marker list. The card, map
 * and confirm button read that state when they recompose. Map taps reverse-geocode and searches
 * forward-geocode with Geocoder, each on Dispatchers.IO inside the screen's coroutine scope. The
 * layout is forced right to left, and the header, address card and suggestion card composables
 * only draw what they are given.
 */
package ir.rensaza.app.ui.address

import android.location.Geocoder
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.rensaza.app.ui.map.MapirMapView
import ir.rensaza.app.ui.map.MapirMarker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 🎨 Colors
val PureWhite = Color(0xFFFFFFFF)
/**
 * These colours are public top-level values, so other files in the package can use them; only
 * BgGray is private to this file.
 */
val TextBlack = Color(0xFF1A1A1A)
val TextGray = Color(0xFF757575)
val CoralRed = Color(0xFFFF6B4A)
val CoralLight = Color(0xFFFFF0EB)
private val BgGray = Color(0xFFFAFAFA)
val CardBorder = Color(0xFFEEEEEE)
val SurfaceGray = Color(0xFFF5F5F5)
val SuccessGreen = Color(0xFF4CAF50)

/**
 * currentAddress only seeds the displayed text. The coordinates start at 35.6995, 51.3383 whatever
 * text is passed, which is the same point as the first suggestion. onAddressSelected gets the
 * text, then latitude, then longitude, and only the confirm button calls it.
 */
@Composable
fun AddressMapScreen(
    currentAddress: String = "تهران، خیابان انقلاب",
    onAddressSelected: (String, Double, Double) -> Unit = { _, _, _ -> },
    onBackClick: () -> Unit = {}
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember has no key, so if the caller later passes a different currentAddress, the shown
    // text stays as it was. The state survives recomposition but not the screen leaving the
    // composition.
    var selectedAddress by remember { mutableStateOf(currentAddress) }
    var selectedLat by remember { mutableStateOf(35.6995) }
    var selectedLng by remember { mutableStateOf(51.3383) }
    var searchQuery by remember { mutableStateOf("") }
    // This stays false until a choice is made. Once true, it switches the card caption and, if the
    // text is not empty, shows the confirm button.
    var showAddressPreview by remember { mutableStateOf(false) }
    var isSearching by remember { mutableStateOf(false) }
    // The list starts empty, so the map has no marker until the first choice. Every choice
    // replaces the list with a single marker rather than adding to it.
    var mapMarkers by remember { mutableStateOf<List<MapirMarker>>(emptyList()) }

    // Reverse-geocodes the point and shows the first address line. The lookup is a network call,
    // so it runs off the main thread.
    suspend fun getAddressFromLocation(lat: Double, lng: Double) {
        try {
            val geocoder = Geocoder(context)
            // The 1 asks for only the best match. withContext returns to the launching scope's
            // dispatcher, so the state writes below happen back there rather than on the IO pool.
            val addresses = withContext(Dispatchers.IO) { geocoder.getFromLocation(lat, lng, 1) }
            // An empty or null result, like a result whose first line is null, gets a generic
            // "selected location" label, so the old text never goes with the new point.
            if (!addresses.isNullOrEmpty()) {
                // Only the first line of the first result is used; any further lines of that
                // Address are ignored.
                val fullAddress = addresses[0].getAddressLine(0)
                selectedAddress = fullAddress ?: "موقعیت انتخاب شده"
            } else selectedAddress = "موقعیت انتخاب شده"
        } catch (e: Exception) {
            // Failures are logged and get the same label.
            Log.e("RENSAZA", "❌ Geocoder error: ${e.message}")
            selectedAddress = "موقعیت انتخاب شده"
        }
    }

    // Geocodes the query and moves the selection and marker to the first result; the lookup runs
    // off the main thread, while the spinner shows.
    suspend fun searchAddress(query: String) {
        // A blank or whitespace-only query such as "   " returns before the spinner is set, so the
        // previous selection, marker and button stay exactly as they were.
        if (query.isBlank()) return
        // While this is true, the search button shows a spinner instead of its icon.
        isSearching = true
        try {
            val geocoder = Geocoder(context)
            val addresses = withContext(Dispatchers.IO) { geocoder.getFromLocationName(query, 1) }
            if (!addresses.isNullOrEmpty()) {
                val address = addresses[0]
                // If the match has no first address line, the typed query itself becomes the
                // displayed text.
                val fullAddress = address.getAddressLine(0) ?: query
                selectedAddress = fullAddress
                selectedLat = address.latitude
                selectedLng = address.longitude
                showAddressPreview = true
                mapMarkers = listOf(
                    MapirMarker("search", address.latitude, address.longitude, "موقعیت جستجو")
                )
                Log.d("RENSAZA", "📍 Found: ${address.latitude}, ${address.longitude}")
            } else {
                // The text shows the message and the preview flag drops, so the message can't be
                // confirmed as the address. The coordinates and marker keep their values from the
                // last successful selection.
                selectedAddress = "آدرس مورد نظر یافت نشد"
                showAddressPreview = false
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Geocoder error: ${e.message}")
            // As with not-found, the previous coordinates and marker stay in place, the text shows
            // the error and the preview flag drops.
            selectedAddress = "خطا در جستجوی آدرس"
            showAddressPreview = false
        }
        // This line is reached after the found, not-found and error paths, because the catch
        // handles the exception, so the spinner goes away after any of those outcomes.
        isSearching = false
    }

    // Coordinates and the preview flag are set before geocoding, so a failed lookup still leaves
    // the new point selected, with the generic label.
    suspend fun onMapClick(lat: Double, lng: Double) {
        selectedLat = lat
        selectedLng = lng
        showAddressPreview = true
        // This call suspends until the lookup finishes. Until then, the card already shows the
        // selected-address caption but still holds the previous text, and the marker below is
        // placed only after the lookup returns.
        getAddressFromLocation(lat, lng)
        mapMarkers = listOf(
            MapirMarker("click", lat, lng, "موقعیت انتخاب شده")
        )
    }

    // Suggested addresses
    val suggestedAddresses = listOf(
        SuggestedAddress("خانه", "تهران، خیابان انقلاب، نرسیده به چهارراه ولیعصر", 35.6995, 51.3383),
        SuggestedAddress("محل کار", "تهران، میدان ونک، خیابان ملاصدرا", 35.7604, 51.4082),
        SuggestedAddress("دوست", "تهران، شریعتی، بالاتر از پل سیدخندان", 35.7356, 51.4356)
    )

    // Everything below is laid out right to left, so Start means the right edge. In the search row
    // the text field sits on the right with the button to its left, and in the header the back
    // button is on the right.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The Box lets the confirm button, its last child, be drawn over the bottom of the column
        // instead of taking space in it.
        Box(modifier = Modifier.fillMaxSize().background(BgGray)) {
            Column(modifier = Modifier.fillMaxSize()) {
                // Header
                Surface(color = PureWhite, shadowElevation = 2.dp) {
                    AddressMapHeader(onBackClick = onBackClick)
                }

                // Current address
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 4.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = CoralLight,
                    border = BorderStroke(1.dp, CoralRed.copy(alpha = 0.3f))
                ) {
                    CurrentAddressCard(address = selectedAddress, isPreview = showAddressPreview)
                }

                // Map
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(350.dp)
                        .padding(8.dp)
                        .shadow(4.dp, RoundedCornerShape(16.dp))
                        .background(PureWhite, RoundedCornerShape(16.dp))
                ) {
                    // The map gets the current coordinates and markers on every recomposition.
                    // Taps are launched in the screen's coroutine scope, which is cancelled when
                    // the screen leaves the composition, and a pending lookup is cancelled with
                    // it.
                    MapirMapView(
                        modifier = Modifier.fillMaxSize(),
                        initialLat = selectedLat,
                        initialLng = selectedLng,
                        initialZoom = 14.0,
                        markers = mapMarkers,
                        onMapClick = { lat, lng -> scope.launch { onMapClick(lat, lng) } }
                    )
                }

                Spacer(modifier = Modifier.height(4.dp))

                // Search bar
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Surface(
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        color = PureWhite,
                        border = BorderStroke(1.dp, CardBorder)
                    ) {
                        // The field only stores text. Typing does not search and no keyboard
                        // action is wired here, so a search starts only from the button next to
                        // it.
                        OutlinedTextField(
                            value = searchQuery,
                            onValueChange = { searchQuery = it },
                            modifier = Modifier.fillMaxWidth().offset(y = (-6).dp),
                            placeholder = { Text("آدرس مورد نظر را وارد کنید...", color = TextGray, fontSize = 9.sp) },
                            singleLine = true,
                            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null, modifier = Modifier.size(16.dp), tint = TextGray) },
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = PureWhite,
                                unfocusedContainerColor = PureWhite,
                                focusedBorderColor = CoralRed,
                                unfocusedBorderColor = CardBorder,
                                focusedTextColor = TextBlack,
                                unfocusedTextColor = TextBlack
                            ),
                            shape = RoundedCornerShape(12.dp),
                            textStyle = LocalTextStyle.current.copy(
                                textAlign = TextAlign.Start,
                                textDirection = TextDirection.Rtl,
                                fontSize = 11.sp
                            )
                        )
                    }

                    Spacer(modifier = Modifier.width(8.dp))

                    // The whole coloured surface is clickable, and a tap searches with the query
                    // text as it stands at that moment.
                    Surface(
                        modifier = Modifier
                            .clickable {
                                scope.launch { searchAddress(searchQuery) }
                            }
                            .shadow(4.dp, RoundedCornerShape(12.dp)),
                        shape = RoundedCornerShape(12.dp),
                        color = CoralRed
                    ) {
                        Box(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            if (isSearching) {
                                CircularProgressIndicator(modifier = Modifier.size(14.dp), color = PureWhite, strokeWidth = 2.dp)
                            } else {
                                Icon(Icons.Default.Search, contentDescription = "جستجو", modifier = Modifier.size(16.dp), tint = PureWhite)
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(4.dp))

                // Suggested addresses
                Text(
                    text = "آدرس\u200cهای پیشنهادی",
                    modifier = Modifier.padding(horizontal = 14.dp),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = TextBlack
                )

                // weight(1f) gives the list whatever height is left below the fixed 350 dp map.
                // While the confirm button shows, it covers the lower part of this list.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 10.dp, vertical = 3.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    // A suggestion sets the text, coordinates and marker directly from its own
                    // fields with no geocoding, so nothing can fail and the confirm button appears
                    // at once.
                    items(suggestedAddresses) { address ->
                        SuggestedAddressCard(
                            address = address,
                            onClick = {
                                selectedAddress = address.address
                                selectedLat = address.lat
                                selectedLng = address.lng
                                showAddressPreview = true
                                mapMarkers = listOf(
                                    MapirMarker("suggested", address.lat, address.lng, address.title)
                                )
                            }
                        )
                    }

                }
            }

            // Confirm button
            if (selectedAddress.isNotEmpty() && showAddressPreview) {
                // The condition also hides the button when the text is empty. For example, a map
                // tap whose geocoder result has an empty first address line leaves the preview
                // flag on but the button hidden.
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                        .clickable {
                            // This reports whatever text and coordinates are current. After a
                            // not-found or failed search the button is hidden until the next
                            // selection.
                            onAddressSelected(selectedAddress, selectedLat, selectedLng)
                        },
                    shape = RoundedCornerShape(14.dp),
                    color = CoralRed,
                    shadowElevation = 10.dp
                ) {
                    Row(
                        modifier = Modifier.padding(vertical = 13.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Icon(Icons.Default.CheckCircle, contentDescription = null, tint = PureWhite, modifier = Modifier.size(18.dp))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = "ثبت و ادامه",
                            color = PureWhite,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}

/**
 * The back button calls the callback given to the screen, and the title takes the rest of the
 * row's width.
 */
@Composable
private fun AddressMapHeader(onBackClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBackClick, modifier = Modifier.size(40.dp)) {
            Icon(Icons.Default.ArrowForward, contentDescription = "بازگشت", tint = TextBlack, modifier = Modifier.size(22.dp))
        }
        Text(
            text = "انتخاب آدرس روی نقشه",
            color = CoralRed,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f)
        )
    }
}

// isPreview: the text is a point just chosen (map, search or suggestion), not the address passed in.
@Composable
private fun CurrentAddressCard(address: String, isPreview: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Default.LocationOn, contentDescription = null, tint = CoralRed, modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            // The caption follows the flag. A failed or not-found search sets the flag to false,
            // so its message then appears under the current-address caption.
            Text(
                text = if (isPreview) "آدرس انتخاب شده" else "آدرس فعلی",
                color = TextGray,
                fontSize = 10.sp
            )
            // No line limit is set, so a long address wraps and the card grows, which pushes the
            // map and the list down.
            Text(text = address, color = TextBlack, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * This card draws one suggestion's title and address. The coordinates are not shown; only the
 * click handler passed in by the screen uses them.
 */
@Composable
private fun SuggestedAddressCard(address: SuggestedAddress, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = PureWhite,
        border = BorderStroke(1.dp, CardBorder)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.LocationOn, contentDescription = null, tint = TextGray, modifier = Modifier.size(18.dp))
            Spacer(modifier = Modifier.width(8.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(text = address.title, color = TextBlack, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Text(text = address.address, color = TextGray, fontSize = 10.sp)
            }
        }
    }
}
