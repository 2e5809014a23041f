// A plain stand-in for the map SDK (com.mapbox.mapboxsdk), which needs a native renderer; only what
// ui/map/MapirMapView.kt calls.
package com.mapbox.mapboxsdk.geometry

data class LatLng(val latitude: Double, val longitude: Double)
