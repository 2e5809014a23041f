/*
 * Builds one shared Retrofit API over an OkHttp client whose requests pass first through a logging
 * interceptor, then through a header interceptor. The header interceptor reads the stored token
 * from TokenManager on every call. Because of that, a token saved or cleared later applies to the
 * next request without rebuilding the client.
 */
package ir.rensaza.app.data.remote

import ir.rensaza.app.BuildConfig
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private const val BASE_URL = "https://shop.example/"

    /**
     * Logs full request and response bodies only in debug builds; release builds log nothing.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        // Adds JSON headers and, when a token is stored, the bearer authorization header
        .addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val token = TokenManager.getToken()
                val newRequest = request.newBuilder()
                    .header("Content-Type", "application/json")
                    .header("Accept", "application/json")
                // An empty token, the stored default and what logout writes, sends the request
                // with no Authorization header.
                if (token.isNotEmpty()) {
                    newRequest.header("Authorization", "Bearer $token")
                }
                return chain.proceed(newRequest.build())
            }
        })
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * The system property is read once, when the object is first initialised; if it is unset, the
     * fixed base URL is used.
     */
    @JvmField val api: RensazaApi = Retrofit.Builder()
        .baseUrl(System.getProperty("rensaza.baseUrl") ?: BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(RensazaApi::class.java)

    fun getApi(): RensazaApi = api
}
