// A plain stand-in for the map SDK (com.mapbox.mapboxsdk), which needs a native renderer; only what
// ui/map/MapirMapView.kt calls.
package com.mapbox.mapboxsdk

import android.content.Context

/** The SDK's entry point; the stand-in needs no setup, so one instance serves every context. */
object Mapbox {
    fun getInstance(context: Context): Mapbox = this
}
