/*
 * Fetches vendors and products through RetrofitClient.api. Each public method passes the shared
 * call helper two things: a Persian fallback message and the request lambda. The helper unwraps
 * the ApiResponse envelope into a Result, so callers only ever see the data or an exception with a
 * message.
 */
package ir.rensaza.app.data.repository

import android.util.Log
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.dto.ApiResponse
import ir.rensaza.app.data.remote.dto.ProductDto
import ir.rensaza.app.data.remote.dto.VendorDto

/**
 * Vendors and products; like the other repositories, refusals and exceptions become Result.failure.
 */
class ProductRepository {

    suspend fun getVendors(city: String?): Result<List<VendorDto>> =
        call("خطا در دریافت رستوران‌ها") { RetrofitClient.api.getVendors(city) }

    suspend fun getProducts(
        vendorId: Int? = null,
        categoryId: Int? = null,
        city: String? = null
    ): Result<List<ProductDto>> =
        call("خطا در دریافت محصولات") { RetrofitClient.api.getProducts(vendorId, categoryId, city) }

    suspend fun getVendorById(id: Int): Result<VendorDto> =
        call("خطا در دریافت اطلاعات رستوران") { RetrofitClient.api.getVendorById(id) }

    suspend fun getProductsByVendor(vendorId: Int): Result<List<ProductDto>> =
        call("خطا در دریافت منوی رستوران") { RetrofitClient.api.getProductsByVendor(vendorId) }

    suspend fun getProductById(id: Int): Result<ProductDto> =
        call("خطا در دریافت اطلاعات محصول") { RetrofitClient.api.getProductById(id) }

    /**
     * Example: success=true with data=null gives a failure. Its message is the server's, or the
     * fallback when the server sent none. success=false with data present is also a failure. A
     * thrown exception is returned as is, not wrapped in a new one.
     */
    private suspend fun <T> call(fallback: String, request: suspend () -> ApiResponse<T>): Result<T> {
        return try {
            val response = request()
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: fallback))
            }
        } catch (e: Exception) {
            // Only thrown exceptions are logged; refusals reported inside the envelope produce a
            // failure without a log line.
            Log.e("RENSAZA", "❌ $fallback: ${e.message}", e)
            Result.failure(e)
        }
    }
}
