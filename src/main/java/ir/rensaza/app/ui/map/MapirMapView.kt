/*
 * Shows a Mapbox map in Compose, using a style from map.ir, and reports clicks and readiness
 * through callbacks. A LaunchedEffect first checks the key constant and initializes Mapbox. Only
 * after it sets mapboxReady does the AndroidView factory create the MapView, install an
 * OkHttpClient for map requests and request the map. When the map is ready, its style loads, the
 * camera moves, markers are drawn and the callbacks are wired. Once the map is stored, update
 * redraws the markers on recomposition, while a DisposableEffect starts, stops and destroys the
 * stored view.
 */
package ir.rensaza.app.ui.map

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil
import ir.rensaza.app.utils.NetworkUtils

// Map.ir access token
private const val MAPIR_API_KEY = "YOUR_MAPIR_API_KEY"

/**
 * initialLat, initialLng and initialZoom are read only inside the factory's style callback, so
 * later changes to them do not move the camera; markers are redrawn by update. onMapClick receives
 * latitude, then longitude.
 */
@Composable
fun MapirMapView(
    modifier: Modifier = Modifier,
    initialLat: Double = 35.6995,
    initialLng: Double = 51.3383,
    initialZoom: Double = 14.0,
    markers: List<MapirMarker> = emptyList(),
    onMapClick: ((Double, Double) -> Unit)? = null,
    onMapReady: ((MapboxMap) -> Unit)? = null
) {
    val context = LocalContext.current
    var mapViewRef by remember { mutableStateOf<MapView?>(null) }
    // mapboxMapRef stays null until onMapReady runs, which keeps update from touching markers
    // earlier.
    var mapboxMapRef by remember { mutableStateOf<MapboxMap?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // This flag gates the AndroidView, so the factory runs only after Mapbox.getInstance has
    // returned.
    var mapboxReady by remember { mutableStateOf(false) }

    // Initialize Mapbox only once
    LaunchedEffect(Unit) {
        try {
            val apiKey = MAPIR_API_KEY

            // Validate API key
            if (apiKey.isEmpty() || apiKey == "YOUR_API_KEY_HERE") {
                // An empty key or the listed placeholder stops here, and mapboxReady stays false,
                // so no map view is built.
                errorMessage = "لطفاً کلید API Map.ir را در فایل gradle.properties تنظیم کنید"
                Log.e("RENSAZA", "❌ API Key not set!")
                return@LaunchedEffect
            }

            // Any exception here reaches the catch below, which sets a message that is shown
            // instead of the map.
            Mapbox.getInstance(context)
            mapboxReady = true
            Log.d("RENSAZA", "✅ Mapbox initialized")
        } catch (e: Exception) {
            errorMessage = "خطا در مقداردهی نقشه: ${e.message}"
            Log.e("RENSAZA", "❌ Mapbox init error: ${e.message}", e)
        }
    }

    // The map runs while it is shown and is released when it leaves the screen
    DisposableEffect(mapViewRef) {
        // Copying the reference lets onDispose stop and destroy the same view that was started.
        // When the factory sets mapViewRef, the effect restarts: the earlier run held null, so its
        // dispose does nothing, and the new view gets onStart.
        val mapView = mapViewRef
        mapView?.onStart()
        onDispose { mapView?.onStop(); mapView?.onDestroy() }
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Once errorMessage is set, the AndroidView leaves composition and only the red text is
        // shown. The map view is built only after the LaunchedEffect has initialized Mapbox.
        if (errorMessage != null) {
            Text(
                text = errorMessage ?: "خطا",
                modifier = Modifier.fillMaxSize(),
                color = Color.Red
            )
        } else if (mapboxReady) {
            AndroidView(
                factory = { ctx ->
                    val mapView = MapView(ctx)
                    try {
                        // Important: Must call onCreate before any other method
                        mapView.onCreate(null)
                        mapViewRef = mapView

                        // Set up the OkHttpClient used by the map for its requests
                        val networkUtils = NetworkUtils(ctx)
                        val okHttpClient = networkUtils.getOkHttpClient(MAPIR_API_KEY)

                        // This client is registered before getMapAsync, so the map's requests,
                        // including the style fetch, go through it.
                        HttpRequestUtil.setOkHttpClient(okHttpClient)

                        mapView.getMapAsync(object : OnMapReadyCallback {
                            override fun onMapReady(mapboxMap: MapboxMap) {
                                try {
                                    mapboxMapRef = mapboxMap

                                    // Build style from URI
                                    val styleUri = "https://map.ir/vector/styles/main/main_mobile_style.json"

                                    // Camera, markers and listeners are all set only after the
                                    // style has finished loading.
                                    mapboxMap.setStyle(Style.Builder().fromUri(styleUri)) { style ->
                                        // Move camera to initial position
                                        val cameraPosition = CameraPosition.Builder()
                                            .target(LatLng(initialLat, initialLng))
                                            .zoom(initialZoom)
                                            .build()
                                        mapboxMap.setCameraPosition(cameraPosition)

                                        // Add markers
                                        markers.forEach { markerData ->
                                            addMarkerToMap(mapboxMap, markerData)
                                        }

                                        // Handle map clicks
                                        mapboxMap.addOnMapClickListener { point ->
                                            onMapClick?.invoke(point.latitude, point.longitude)
                                            // Returning true marks the click as consumed.
                                            true
                                        }

                                        // This is called last, so the caller gets a map that
                                        // already has its style, camera and markers.
                                        onMapReady?.invoke(mapboxMap)
                                        Log.d("RENSAZA", "✅ Map ready with ${markers.size} markers")
                                    }
                                } catch (e: Exception) {
                                    // A failure here is only logged, and the view stays on screen
                                    // without style or markers.
                                    Log.e("RENSAZA", "❌ Error in onMapReady: ${e.message}", e)
                                }
                            }
                        })
                    } catch (e: Exception) {
                        // The view is returned even if setup failed, so AndroidView always has a
                        // view to host.
                        Log.e("RENSAZA", "❌ Error creating MapView: ${e.message}", e)
                    }
                    mapView
                },
                modifier = Modifier.fillMaxSize(),
                update = { mapView ->
                    try {
                        // clear() removes every annotation before the redraw, so the map shows
                        // exactly the current list; an empty list leaves it bare.
                        mapboxMapRef?.let { map ->
                            // Clear old markers
                            map.clear()

                            // Add new markers
                            markers.forEach { markerData ->
                                addMarkerToMap(map, markerData)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("RENSAZA", "❌ Error updating markers: ${e.message}", e)
                    }
                }
            )
        }
    }
}

/**
 * Each marker is added on its own, and a failure is logged without a stack trace, so one bad
 * marker does not stop the loops that call this.
 */
private fun addMarkerToMap(mapboxMap: MapboxMap, markerData: MapirMarker) {
    try {
        val markerOptions = MarkerOptions()
            .position(LatLng(markerData.lat, markerData.lng))
            .title(markerData.title)
            .snippet(markerData.snippet)

        mapboxMap.addMarker(markerOptions)
    } catch (e: Exception) {
        Log.e("RENSAZA", "❌ Error adding marker: ${e.message}")
    }
}
