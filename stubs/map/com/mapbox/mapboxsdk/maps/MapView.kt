// A plain stand-in for the map SDK (com.mapbox.mapboxsdk), which needs a native renderer; only what
// ui/map/MapirMapView.kt calls.
package com.mapbox.mapboxsdk.maps

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

fun interface OnMapReadyCallback {
    fun onMapReady(mapboxMap: MapboxMap)
}

/** The map's view: it draws nothing; its MapboxMap keeps the camera and markers. */
class MapView(context: Context) : FrameLayout(context) {
    private val map = MapboxMap()

    /** The stand-in keeps no saved state. */
    fun onCreate(savedInstanceState: Bundle?) {}

    /** The stand-in draws nothing, so it has nothing to start, stop or release. */
    fun onStart() {}
    fun onStop() {}
    fun onDestroy() {}

    /** Like the SDK, the map is handed over on a later main-thread turn, not inside this call. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(map) }
    }
}
