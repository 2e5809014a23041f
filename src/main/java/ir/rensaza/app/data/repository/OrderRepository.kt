/*
 * Wraps each order and payment call on RetrofitClient.api in a suspend function that returns a
 * Kotlin Result instead of throwing. Each method follows the same path: optional local input
 * checks, one API call, then success only when the response envelope reports success (for most
 * calls also with non-null data), otherwise a failure carrying the server message or a fixed
 * Persian fallback text. Each catch block logs under the "RENSAZA" tag and turns the exception
 * into a failure. The two order-list methods also narrow the server's list to the user id held by
 * TokenManager. The class keeps no state of its own, so its methods can be called in any order.
 */
package ir.rensaza.app.data.repository

import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.remote.dto.DiscountValidationResponse
import ir.rensaza.app.data.remote.dto.InitPaymentRequest
import ir.rensaza.app.data.remote.dto.InitPaymentResponse
import ir.rensaza.app.data.remote.dto.OrderDto
import ir.rensaza.app.data.remote.dto.OrderItemRequest
import ir.rensaza.app.data.remote.dto.PaymentStatusDto
import ir.rensaza.app.data.remote.dto.PlaceOrderRequest
import ir.rensaza.app.data.remote.dto.UpdateStatusRequest
import ir.rensaza.app.data.remote.dto.ValidateDiscountRequest
import ir.rensaza.app.data.remote.dto.VerifyPaymentRequest

/**
 * سفارشات و پرداخت
 */
class OrderRepository {

    /**
     * Checks vendorId, items and address locally before building PlaceOrderRequest, so bad input
     * never reaches the network; an address of only spaces counts as blank and fails.
     */
    suspend fun createOrder(
        vendorId: Int,
        items: List<OrderItemRequest>,
        address: String,
        note: String? = null,
        discountCode: String? = null,
        deliveryPrice: Long = 0
    ): Result<OrderDto> {
        return try {
            // These early returns leave the function directly with a failure, so they never reach
            // the catch blocks below.
            if (vendorId <= 0)
                return Result.failure(Exception("شناسه فروشنده نامعتبر است"))
            if (items.isEmpty())
                return Result.failure(Exception("سبد خرید خالی است"))
            if (address.isBlank())
                return Result.failure(Exception("آدرس را وارد کنید"))

            val req = PlaceOrderRequest(
                vendorId      = vendorId,
                items         = items,
                address       = address,
                note          = note,
                discountCode  = discountCode,
                deliveryPrice = deliveryPrice
            )
            val resp = RetrofitClient.api.createOrder(req)

            // A response with success true but null data still fails, using resp.message or the
            // default text.
            if (resp.success && resp.data != null) Result.success(resp.data)
            else Result.failure(Exception(resp.message ?: "خطا در ثبت سفارش"))

        } catch (e: retrofit2.HttpException) {
            // For HTTP error codes, the error body is read as JSON and its "message" field
            // replaces the default; optString keeps the default when that key is absent.
            var msg = "خطا در ثبت سفارش"
            // The inner catch swallows a missing or non-JSON body, so parse errors still end in a
            // failure with the default message.
            try {
                val body = e.response()?.errorBody()?.string()
                if (body != null) msg = org.json.JSONObject(body).optString("message", msg)
            } catch (_: Exception) {}
            android.util.Log.e("RENSAZA", "❌ Create order error: $msg")
            Result.failure(Exception(msg))
        } catch (e: Exception) {
            android.util.Log.e("RENSAZA", "❌ Create order error: ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun getUserOrders(): Result<List<OrderDto>> {
        return try {
            val resp = RetrofitClient.api.getUserOrders()
            if (resp.success && resp.data != null) {
                // فیلتر - فقط سفارشات متعلق به کاربر فعلی
                val currentUserId = TokenManager.getUserId()
                // Filters only for a positive id; with id 7 and server orders for users 7 and 9,
                // only the user 7 orders are kept.
                val filtered = if (currentUserId > 0) {
                    resp.data.filter { it.userId == currentUserId }
                } else {
                    resp.data // fallback اگر userId صفر بود
                }
                android.util.Log.d("RENSAZA", "✅ Orders filtered: ${filtered.size} orders for userId=$currentUserId")
                Result.success(filtered)
            }
            else Result.failure(Exception(resp.message ?: "خطا در دریافت سفارشات"))
        } catch (e: Exception) {
            android.util.Log.e("RENSAZA", "❌ Get user orders error: ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun getActiveOrder(): Result<OrderDto?> {
        return try {
            val resp = RetrofitClient.api.getActiveOrder()
            // Unlike the other calls, data is not required here: success with null data yields
            // Result.success(null), which callers must handle.
            if (resp.success) Result.success(resp.data)
            else Result.failure(Exception(resp.message ?: "خطا در دریافت سفارش فعال"))
        } catch (e: Exception) {
            android.util.Log.e("RENSAZA", "❌ Get active order error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Same envelope check and same user id filtering as getUserOrders, with its own fallback
     * message.
     */
    suspend fun getOrderHistory(): Result<List<OrderDto>> {
        return try {
            val resp = RetrofitClient.api.getOrderHistory()
            if (resp.success && resp.data != null) {
                val currentUserId = TokenManager.getUserId()
                val filtered = if (currentUserId > 0) {
                    resp.data.filter { it.userId == currentUserId }
                } else {
                    resp.data
                }
                android.util.Log.d("RENSAZA", "✅ History filtered: ${filtered.size} orders for userId=$currentUserId")
                Result.success(filtered)
            } else Result.failure(Exception(resp.message ?: "خطا در دریافت تاریخچه سفارشات"))
        } catch (e: Exception) {
            android.util.Log.e("RENSAZA", "❌ Get order history error: ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun getOrderById(orderId: Int): Result<OrderDto> {
        return try {
            val resp = RetrofitClient.api.getOrderById(orderId)
            if (resp.success && resp.data != null) Result.success(resp.data)
            else Result.failure(Exception(resp.message ?: "سفارش یافت نشد"))
        } catch (e: Exception) {
            android.util.Log.e("RENSAZA", "❌ Get order by id error: ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun updateOrderStatus(orderId: Int, status: String): Result<Boolean> {
        return try {
            val resp = RetrofitClient.api.updateOrderStatus(orderId, UpdateStatusRequest(status))
            // When the server reports success without data, the result is true.
            if (resp.success) Result.success(resp.data ?: true)
            else Result.failure(Exception(resp.message ?: "خطا در تغییر وضعیت"))
        } catch (e: Exception) {
            android.util.Log.e("RENSAZA", "❌ Update order status error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Sends the code and total price with no local checks, so a blank code is left to the server
     * to reject.
     */
    suspend fun validateDiscount(code: String, totalPrice: Long): Result<DiscountValidationResponse> {
        return try {
            val resp = RetrofitClient.api.validateDiscount(
                ValidateDiscountRequest(code, totalPrice)
            )
            if (resp.success && resp.data != null) Result.success(resp.data)
            else Result.failure(Exception(resp.message ?: "کد تخفیف نامعتبر است"))
        } catch (e: Exception) {
            android.util.Log.e("RENSAZA", "❌ Validate discount error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Checks only items and address locally; the positional arguments to InitPaymentRequest must
     * stay in its constructor's order.
     */
    suspend fun requestPayment(
        vendorId: Int, items: List<OrderItemRequest>,
        address: String, note: String? = null,
        discountCode: String? = null, deliveryPrice: Long = 0
    ): Result<InitPaymentResponse> {
        return try {
            if (items.isEmpty()) return Result.failure(Exception("سبد خرید خالی است"))
            if (address.isBlank()) return Result.failure(Exception("آدرس را وارد کنید"))

            val req = InitPaymentRequest(vendorId, items, address, note, discountCode, deliveryPrice)
            val resp = RetrofitClient.api.requestPayment(req)

            if (resp.success && resp.data != null) Result.success(resp.data)
            else Result.failure(Exception(resp.message ?: "خطا در درخواست پرداخت"))
        } catch (e: Exception) {
            android.util.Log.e("RENSAZA", "❌ Request payment error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Sends refId exactly as given, with no blank check, and returns the payment status from the
     * response data.
     */
    suspend fun verifyPayment(refId: String): Result<PaymentStatusDto> {
        return try {
            // The request carries only refId, and orderId is always sent as 0.
            val resp = RetrofitClient.api.verifyPayment(
                VerifyPaymentRequest(refId = refId, orderId = 0)
            )

            if (resp.success && resp.data != null) Result.success(resp.data)
            else Result.failure(Exception(resp.message ?: "خطا در تأیید پرداخت"))
        } catch (e: Exception) {
            android.util.Log.e("RENSAZA", "❌ Verify payment error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Looks up payment status by order id; missing data gives the "payment not found" fallback
     * text.
     */
    suspend fun getPaymentStatus(orderId: Int): Result<PaymentStatusDto> {
        return try {
            val resp = RetrofitClient.api.getPaymentStatus(orderId)

            if (resp.success && resp.data != null) Result.success(resp.data)
            else Result.failure(Exception(resp.message ?: "پرداختی یافت نشد"))
        } catch (e: Exception) {
            android.util.Log.e("RENSAZA", "❌ Get payment status error: ${e.message}", e)
            Result.failure(e)
        }
    }
}
