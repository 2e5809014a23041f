/*
 * Wraps the remote API calls for profile, addresses and reviews, turns each response into a
 * Result, and copies selected profile fields into TokenManager's local storage. Each method that
 * calls RetrofitClient works the same way. It fetches the API, counts the call as a success only
 * when the success flag is set and data is non-null, and otherwise fails with the server message
 * or a fixed Persian fallback. Any exception is logged and returned as a failure.
 * updateUserAddress builds on updateProfile, and submitReview runs a private purchase check
 * against OrderRepository before posting a product review.
 */
package ir.rensaza.app.data.repository

import android.util.Log
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.remote.dto.AddAddressRequest
import ir.rensaza.app.data.remote.dto.AddressDto
import ir.rensaza.app.data.remote.dto.ReviewDto
import ir.rensaza.app.data.remote.dto.SubmitReviewRequest
import ir.rensaza.app.data.remote.dto.UpdateProfileRequest
import ir.rensaza.app.data.remote.dto.UserProfileDto

/**
 * Holds no fields, so every instance reads and writes the same shared state through TokenManager
 * and separate instances behave the same.
 */
class UserRepository {

    // ==================== پروفایل کاربر ====================

    /**
     * دریافت پروفایل کاربر از سرور
     */
    suspend fun getProfile(): Result<UserProfileDto> {
        return try {
            val api = RetrofitClient.getApi()
            val response = api.getProfile()

            // A response with success true but null data still takes the else branch and becomes a
            // failure carrying the server message.
            if (response.success && response.data != null) {
                // ذخیره اطلاعات کاربر در TokenManager
                TokenManager.saveUserId(response.data.id)
                // Null name and address are stored as empty strings, so TokenManager never
                // receives null for them; id and phone are stored as returned.
                TokenManager.saveUserName(response.data.name ?: "")
                TokenManager.saveUserPhone(response.data.phone)
                TokenManager.saveUserFullAddress(response.data.address ?: "")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در دریافت اطلاعات کاربر"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Get profile error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * بروزرسانی پروفایل کاربر
     */
    suspend fun updateProfile(name: String, address: String): Result<UserProfileDto> {
        return try {
            Log.d("RENSAZA", "📤 Updating profile: name=$name, address=$address")
            val api = RetrofitClient.getApi()
            val response = api.updateProfile(UpdateProfileRequest(name, address))

            if (response.success && response.data != null) {
                // ذخیره اطلاعات جدید در TokenManager
                TokenManager.saveUserName(name)
                TokenManager.saveUserFullAddress(address)

                // استخراج شهر و استان از آدرس
                val parts = address.split("،")
                if (parts.size >= 2) {
                    TokenManager.saveUserCity(parts[0].trim())
                    TokenManager.saveUserProvince(parts[1].trim())
                }

                Log.d("RENSAZA", "✅ Profile updated successfully")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در به‌روزرسانی پروفایل"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Update profile error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Saves the chosen address on the server, then province and city locally; updateProfile has
     * already stored the full address, which sets the address flag.
     */
    suspend fun updateUserAddress(
        provinceName: String,
        cityName: String,
        fullAddress: String
    ): Result<UserProfileDto> =
        updateProfile(TokenManager.getUserName(), fullAddress).onSuccess {
            // onSuccess runs after updateProfile's own comma split, so these explicit names
            // overwrite whatever it derived; on failure neither is saved. The name sent is the one
            // already stored locally.
            TokenManager.saveUserProvince(provinceName)
            TokenManager.saveUserCity(cityName)
        }

    // ==================== مدیریت آدرس‌ها ====================

    /**
     * دریافت لیست آدرس‌های کاربر
     */
    suspend fun getAddresses(): Result<List<AddressDto>> {
        return try {
            val api = RetrofitClient.getApi()
            val response = api.getAddresses()

            // The same success rule applies here, so an empty list from the server is still a
            // success.
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در دریافت آدرس‌ها"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Get addresses error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * افزودن آدرس جدید
     */
    suspend fun addAddress(
        address: String,
        latitude: Double? = null,
        longitude: Double? = null,
        note: String? = null
    ): Result<AddressDto> {
        return try {
            val api = RetrofitClient.getApi()
            // The three optional fields go through as null when omitted, and the final argument is
            // always false here.
            val response = api.addAddress(
                AddAddressRequest(
                    address,
                    latitude,
                    longitude,
                    note,
                    false
                )
            )

            if (response.success && response.data != null) {
                // ذخیره آدرس جدید در TokenManager
                TokenManager.saveUserFullAddress(address)
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در افزودن آدرس"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Add address error: ${e.message}", e)
            Result.failure(e)
        }
    }

    // ==================== نظرات و امتیازدهی ====================

    /**
     * ثبت نظر و امتیاز
     */
    suspend fun submitReview(
        vendorId: Int?,
        productId: Int?,
        rating: Int,
        comment: String
    ): Result<ReviewDto> {
        return try {
            // بررسی خرید محصول (فقط برای نظر محصول)
            if (productId != null) {
                val hasPurchased = checkUserPurchasedProduct(productId)
                // This return leaves the try block before any API call. The check also yields
                // false on errors, so a failed orders lookup ends here with the same purchase
                // message.
                if (!hasPurchased) {
                    return Result.failure(
                        Exception("برای ثبت نظر باید این محصول را خریداری کرده باشید")
                    )
                }
            }

            val api = RetrofitClient.getApi()
            // Nothing here checks the range of rating or whether comment is empty; both are sent
            // as given.
            val response = api.submitReview(
                SubmitReviewRequest(
                    vendorId = vendorId,
                    productId = productId,
                    rating = rating,
                    comment = comment
                )
            )

            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در ثبت نظر"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Submit review error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * بررسی اینکه آیا کاربر محصول را خریده است
     */
    private suspend fun checkUserPurchasedProduct(productId: Int): Boolean {
        return try {
            val userId = TokenManager.getUserId()
            Log.d("RENSAZA", "🔍 Checking purchase for product $productId, userId: $userId")

            // A stored id of zero or below skips the orders lookup and counts as not purchased.
            if (userId <= 0) {
                return false
            }

            // A new OrderRepository is created on every check, and the full order list is fetched
            // each time.
            val orderRepository = OrderRepository()
            val ordersResult = orderRepository.getUserOrders()

            if (ordersResult.isSuccess) {
                val orders = ordersResult.getOrNull() ?: emptyList()
                // All three conditions must hold on a single order: the same userId, a status of
                // exactly "delivered" (case-sensitive), and at least one item with this productId.
                // An empty order list gives false.
                val hasPurchased = orders.any { order ->
                    order.userId == userId &&
                            order.status == "delivered" &&
                            order.items.any { item -> item.productId == productId }
                }

                Log.d("RENSAZA", "✅ hasPurchased: $hasPurchased")
                hasPurchased
            } else {
                // A failed orders result gives false rather than propagating the error, so callers
                // cannot tell it apart from a genuine no-purchase.
                false
            }
        } catch (e: Exception) {
            // Unlike the other handlers, this log omits the exception object, so no stack trace is
            // recorded.
            Log.e("RENSAZA", "❌ Error checking purchase: ${e.message}")
            false
        }
    }

    /**
     * دریافت نظرات یک فروشنده
     */
    suspend fun getVendorReviews(vendorId: Int): Result<List<ReviewDto>> {
        return try {
            val api = RetrofitClient.getApi()
            val response = api.getVendorReviews(vendorId)

            // A vendor with no reviews comes back as a successful empty list, provided the server
            // sends a non-null list.
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در دریافت نظرات فروشنده"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Get vendor reviews error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * دریافت نظرات یک محصول
     */
    suspend fun getProductReviews(productId: Int): Result<List<ReviewDto>> {
        return try {
            val api = RetrofitClient.getApi()
            val response = api.getProductReviews(productId)

            // As with vendor reviews, only a non-null list counts as success; a null list with
            // success true falls through to the fallback message.
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در دریافت نظرات محصول"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Get product reviews error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * بررسی وضعیت ورود کاربر
     */
    fun isLoggedIn(): Boolean = TokenManager.isLoggedIn()

    /**
     * خروج از حساب کاربری
     */
    fun logout() = TokenManager.logout()
}
