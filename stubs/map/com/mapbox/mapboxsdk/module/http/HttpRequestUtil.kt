// A plain stand-in for the map SDK (com.mapbox.mapboxsdk), which needs a native renderer; only what
// ui/map/MapirMapView.kt calls.
package com.mapbox.mapboxsdk.module.http

import okhttp3.OkHttpClient

/** Holds the client the SDK would fetch styles and tiles with; the stand-in fetches nothing. */
object HttpRequestUtil {
    private var client: OkHttpClient? = null

    fun setOkHttpClient(client: OkHttpClient?) {
        this.client = client
    }
}
