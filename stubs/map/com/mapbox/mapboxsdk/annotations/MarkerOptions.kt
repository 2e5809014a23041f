// A plain stand-in for the map SDK (com.mapbox.mapboxsdk), which needs a native renderer; only what
// ui/map/MapirMapView.kt calls.
package com.mapbox.mapboxsdk.annotations

import com.mapbox.mapboxsdk.geometry.LatLng

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set

    fun position(position: LatLng) = apply { this.position = position }
    fun title(title: String?) = apply { this.title = title }
    fun snippet(snippet: String?) = apply { this.snippet = snippet }
}
