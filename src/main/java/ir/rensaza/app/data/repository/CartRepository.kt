/*
 * Turns each cart and discount operation into one call on the shared remote API and returns the
 * outcome as a Result instead of throwing. Every method builds its request, calls
 * RetrofitClient.api and treats the reply as success only when the server's success flag agrees.
 * Otherwise it fails with the server's message or a fixed fallback text. Any exception is logged
 * under the "RENSAZA" tag and returned as a failure. The class holds no state, and only getCart
 * and addToCart check the login state before calling.
 */
package ir.rensaza.app.data.repository

import android.util.Log
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.remote.dto.AddToCartRequest
import ir.rensaza.app.data.remote.dto.CartResponse
import ir.rensaza.app.data.remote.dto.DiscountValidationResponse
import ir.rensaza.app.data.remote.dto.UpdateCartRequest
import ir.rensaza.app.data.remote.dto.ValidateDiscountRequest

/**
 * Has no fields, so separate instances behave the same and need no set-up before use.
 */
class CartRepository {
    
    suspend fun getCart(): Result<CartResponse> {
        return try {
            // This return leaves the function directly from inside try, so the not-logged-in case
            // fails without a network call and without reaching the log in catch.
            if (!TokenManager.isLoggedIn()) {
                return Result.failure(Exception("کاربر وارد نشده است"))
            }
            
            val response = RetrofitClient.api.getCart()
            
            // Both conditions are needed: a reply with success true but null data still becomes a
            // failure carrying the server message or the fallback.
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در دریافت سبد خرید"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Get cart error: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    suspend fun addToCart(
        productId: Int, 
        size: String? = null, 
        quantity: Int = 1,
        notes: String? = null
    ): Result<CartResponse> {
        return try {
            if (!TokenManager.isLoggedIn()) {
                return Result.failure(Exception("لطفاً ابتدا وارد شوید"))
            }
            
            val request = AddToCartRequest(
                productId = productId, 
                size = size, 
                quantity = quantity,
                notes = notes
            )
            val response = RetrofitClient.api.addToCart(request)
            
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در افزودن به سبد خرید"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Add to cart error: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    suspend fun updateCartItem(
        cartItemId: Int, 
        quantity: Int,
        notes: String? = null
    ): Result<CartResponse> {
        // Unlike getCart and addToCart, this method skips the login check, so a logged-out user
        // reaches the server. The quantity is sent without any range check, even when it is zero
        // or negative.
        return try {
            val request = UpdateCartRequest(quantity = quantity, notes = notes)
            val response = RetrofitClient.api.updateCartItem(cartItemId, request)
            
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در به‌روزرسانی سبد خرید"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Update cart error: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    /**
     * The result is the cart as the server returns it after removal, not just a flag.
     */
    suspend fun removeFromCart(cartItemId: Int): Result<CartResponse> {
        return try {
            val response = RetrofitClient.api.removeFromCart(cartItemId)
            
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در حذف از سبد خرید"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Remove from cart error: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    suspend fun clearCart(): Result<Boolean> {
        return try {
            val response = RetrofitClient.api.clearCart()
            
            // Only the success flag decides the outcome here. Missing data is read as true, so a
            // reply of success with null data gives Result.success(true).
            if (response.success) {
                Result.success(response.data ?: true)
            } else {
                Result.failure(Exception(response.message ?: "خطا در خالی کردن سبد خرید"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Clear cart error: ${e.message}", e)
            Result.failure(e)
        }
    }
    
    suspend fun validateDiscount(code: String, totalPrice: Long): Result<DiscountValidationResponse> {
        return try {
            // This logs the code as the caller passed it, before the trimming and upper-casing
            // below.
            Log.d("RENSAZA", "📤 Validate discount: code=$code, totalPrice=$totalPrice")
            
            // Normalises the code before sending, for example " sale10 " becomes "SALE10". The
            // total price goes through unchanged.
            val request = ValidateDiscountRequest(code = code.trim().uppercase(), totalPrice = totalPrice)
            val response = RetrofitClient.api.validateDiscount(request)
            
            Log.d("RENSAZA", "📥 Validate response: success=${response.success}, data=${response.data}")
            
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "کد تخفیف نامعتبر است"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Validate discount error: ${e.message}", e)
            Result.failure(e)
        }
    }
}
