// A plain stand-in for the map SDK (com.mapbox.mapboxsdk), which needs a native renderer; only what
// ui/map/MapirMapView.kt calls.
package com.mapbox.mapboxsdk.maps

import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng

/** Keeps the style, camera and markers that the real map would draw. */
class MapboxMap {
    var style: Style? = null
        private set
    var camera: CameraPosition? = null
        private set
    val markers = mutableListOf<MarkerOptions>()
    private val clickListeners = mutableListOf<OnMapClickListener>()

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng): Boolean
    }

    /** Nothing to download: the style counts as loaded at once. */
    fun setStyle(builder: Style.Builder, callback: Style.OnStyleLoaded) {
        style = Style(builder.uri).also { callback.onStyleLoaded(it) }
    }

    fun setCameraPosition(position: CameraPosition) {
        camera = position
    }

    fun addOnMapClickListener(listener: OnMapClickListener) {
        clickListeners += listener
    }

    fun addMarker(options: MarkerOptions): MarkerOptions = options.also { markers += it }

    fun clear() = markers.clear()

    /** A tap on the map at [point]: listeners are asked in order until one consumes it. */
    fun click(point: LatLng): Boolean = clickListeners.any { it.onMapClick(point) }
}
