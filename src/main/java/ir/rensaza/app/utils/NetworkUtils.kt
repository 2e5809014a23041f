package ir.rensaza.app.utils

import android.content.Context
import okhttp3.OkHttpClient

/** HTTP client for the map SDK: every request carries the Map.ir key in the x-api-key header. */
class NetworkUtils(private val context: Context) {

    fun getOkHttpClient(apiKey: String): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("x-api-key", apiKey).build())
        }
        .build()
}
