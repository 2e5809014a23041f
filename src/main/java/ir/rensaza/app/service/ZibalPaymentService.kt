/*
 * Runs the server-side payment flow for an order and turns each server answer into a plain result
 * object. requestPayment sends the order to the server and gets back a trackId, a payment URL and
 * the final amount. openPaymentGateway opens that URL in a browser, and verifyPayment or
 * cancelPayment are then called with a trackId. The three suspending calls run on Dispatchers.IO
 * and catch their errors, returning a failed result instead of throwing. Only openPaymentGateway
 * lets an exception reach the caller; the only shared state is the RetrofitClient.api instance.
 */
package ir.rensaza.app.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.dto.CancelPaymentRequest
import ir.rensaza.app.data.remote.dto.InitPaymentRequest
import ir.rensaza.app.data.remote.dto.OrderItemRequest
import ir.rensaza.app.data.remote.dto.VerifyPaymentRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * سرویس پرداخت زیبال — Server-Side API
 * 
 * اپلیکیشن فقط endpointهای پرداخت را روی سرور صدا می‌زند.
 */
object ZibalPaymentService {

    private const val TAG = "ZibalPayment"

    /**
     * On success the server fields are filled; on failure only errorMessage is set, plus errorCode
     * when the failure was an HTTP error status.
     */
    data class PaymentResult(
        val success: Boolean,
        val trackId: String? = null,
        val paymentUrl: String? = null,
        val pendingOrderId: Int? = null,
        val finalAmount: Long = 0,
        val errorCode: Int? = null,
        val errorMessage: String? = null
    )

    /**
     * verifyPayment never sets cardNumber or paidAt, so they stay null. On success status is 1;
     * after an HTTP error it holds the HTTP status code instead.
     */
    data class VerifyResult(
        val success: Boolean,
        val amount: Int = 0,
        val refNumber: String? = null,
        val cardNumber: String? = null,
        val orderId: String? = null,
        val paidAt: String? = null,
        val status: Int = 0,
        val errorMessage: String? = null
    )

    /**
     * درخواست پرداخت از طریق سرور.
     */
    suspend fun requestPayment(
        vendorId: Int,
        items: List<OrderItemRequest>,
        address: String,
        note: String? = null,
        discountCode: String? = null,
        deliveryPrice: Long = 0,
        mobile: String = "",
        orderType: String = "delivery"
    ): PaymentResult = withContext(Dispatchers.IO) {
        /**
         * Every failure becomes a PaymentResult with success false, so callers check success
         * rather than catching exceptions.
         */
        try {
            Log.d(TAG, "========================================")
            Log.d(TAG, "📤 Requesting payment via SERVER:")
            Log.d(TAG, "   vendorId: $vendorId")
            Log.d(TAG, "   items: ${items.size}")
            // Only the first 30 characters of the address go to the log.
            Log.d(TAG, "   address: ${address.take(30)}...")
            Log.d(TAG, "   deliveryPrice: $deliveryPrice")
            Log.d(TAG, "   discountCode: $discountCode")
            Log.d(TAG, "   orderType: $orderType")
            Log.d(TAG, "========================================")

            val response = RetrofitClient.api.requestPayment(
                InitPaymentRequest(
                    vendorId = vendorId,
                    items = items,
                    address = address,
                    note = note,
                    discountCode = discountCode,
                    deliveryPrice = deliveryPrice,
                    mobile = mobile,
                    orderType = orderType
                )
            )

            // Both conditions are needed. A reply with success true but no data takes the failure
            // branch, using the server message or the default text.
            if (response.success && response.data != null) {
                val data = response.data
                Log.d(TAG, "✅ Server returned:")
                Log.d(TAG, "   trackId: ${data.trackId}")
                Log.d(TAG, "   paymentUrl: ${data.paymentUrl}")
                Log.d(TAG, "   pendingOrderId: ${data.pendingOrderId}")
                Log.d(TAG, "   finalAmount: ${data.finalAmount}")

                PaymentResult(
                    success = true,
                    trackId = data.trackId,
                    paymentUrl = data.paymentUrl,
                    pendingOrderId = data.pendingOrderId,
                    finalAmount = data.finalAmount
                )
            } else {
                Log.e(TAG, "❌ Server error: ${response.message}")
                PaymentResult(
                    success = false,
                    errorMessage = response.message ?: "خطا در درخواست پرداخت"
                )
            }
        } catch (e: HttpException) {
            // This catch must come before the general Exception catch, or HTTP errors would lose
            // their status code and server message.
            val code = e.code()
            // سعی کن message را از JSON بخوانی (در صورت وجود)
            val serverMessage = try {
                // Reading the error body can itself throw, so the inner try turns any such failure
                // into null and the fixed text is used instead.
                val errorBody = e.response()?.errorBody()?.string()
                errorBody?.let {
                    // The first "message" string value in the body is taken. For
                    // {"success":false,"message":"x"} the result is "x"; a blank value becomes
                    // null. An escaped quote inside the message ends the match early.
                    Regex("\"message\"\\s*:\\s*\"([^\"]*)\"").find(it)?.groupValues?.get(1)
                }?.takeIf { it.isNotBlank() }
            } catch (ignored: Exception) { null }
            // This text is used only when no server message was found. For example, a 403 gives
            // the generic text with code 403.
            val friendly = when (code) {
                401 -> "نشست شما منقضی شده است (۴۰۱) — دوباره وارد شوید"
                404 -> "سرویس پرداخت روی سرور یافت نشد (۴۰۴) — نسخهٔ سرور باید به‌روز شود"
                500 -> "خطای داخلی سرور (۵۰۰)"
                else -> "پاسخ نامعتبر سرور (کد $code)"
            }
            Log.e(TAG, "❌ Payment HTTP error: code=$code, serverMessage=$serverMessage")
            PaymentResult(
                success = false,
                errorCode = code,
                errorMessage = serverMessage ?: friendly
            )
        } catch (e: Exception) {
            Log.e(TAG, "❌ Payment request error: ${e.message}", e)
            PaymentResult(
                success = false,
                errorMessage = "خطا در ارتباط با سرور: ${e.message}"
            )
        }
    }

    /**
     * تأیید پرداخت از طریق سرور.
     */
    suspend fun verifyPayment(trackId: String): VerifyResult = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "========================================")
            Log.d(TAG, "📤 Verifying payment via SERVER: trackId=$trackId")
            Log.d(TAG, "========================================")

            // The request carries only the trackId and a fixed second argument of 0.
            val response = RetrofitClient.api.verifyPayment(
                VerifyPaymentRequest(trackId, 0)
            )

            if (response.success && response.data != null) {
                val data = response.data
                Log.d(TAG, "✅ Payment verified:")
                Log.d(TAG, "   orderId: ${data.orderId}")
                Log.d(TAG, "   amount: ${data.amount}")
                Log.d(TAG, "   status: ${data.status}")
                Log.d(TAG, "   refId: ${data.refId}")

                // status is set to 1 here rather than copied from data.status, which is only
                // logged. The order id is turned into a String.
                VerifyResult(
                    success = true,
                    amount = data.amount.toInt(),
                    refNumber = data.refId,
                    orderId = data.orderId.toString(),
                    status = 1
                )
            } else {
                Log.e(TAG, "❌ Verify error: ${response.message}")
                VerifyResult(
                    success = false,
                    errorMessage = response.message ?: "خطا در تأیید پرداخت"
                )
            }
        } catch (e: HttpException) {
            val code = e.code()
            val serverMessage = try {
                val errorBody = e.response()?.errorBody()?.string()
                errorBody?.let {
                    Regex("\"message\"\\s*:\\s*\"([^\"]*)\"").find(it)?.groupValues?.get(1)
                }?.takeIf { it.isNotBlank() }
            } catch (ignored: Exception) { null }
            // Unlike requestPayment there is no 401 case, so an expired session gets the generic
            // text with its code.
            val friendly = when (code) {
                404 -> "سرویس تأیید پرداخت روی سرور یافت نشد (۴۰۴) — نسخهٔ سرور باید به‌روز شود"
                500 -> "خطای داخلی سرور (۵۰۰)"
                else -> "پاسخ نامعتبر سرور (کد $code)"
            }
            Log.e(TAG, "❌ Verify HTTP error: code=$code, serverMessage=$serverMessage")
            // The HTTP code goes into status, not into a separate code field, so callers must test
            // success rather than the status value.
            VerifyResult(
                success = false,
                status = code,
                errorMessage = serverMessage ?: friendly
            )
        } catch (e: Exception) {
            Log.e(TAG, "❌ Verify error: ${e.message}", e)
            VerifyResult(
                success = false,
                errorMessage = "خطا در تأیید پرداخت: ${e.message}"
            )
        }
    }

    /**
     * لغو پرداخت
     */
    suspend fun cancelPayment(trackId: String): Boolean = withContext(Dispatchers.IO) {
        // Every outcome becomes a Boolean. HTTP errors and network failures are caught by the
        // single catch and give false, the same as a refusal from the server.
        try {
            Log.d(TAG, "🚫 Cancelling payment: trackId=$trackId")
            val response = RetrofitClient.api.cancelPayment(
                CancelPaymentRequest(trackId = trackId)
            )
            if (response.success) {
                Log.d(TAG, "✅ Payment cancelled successfully")
                true
            } else {
                Log.w(TAG, "⚠️ Cancel failed: ${response.message}")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Cancel error: ${e.message}", e)
            false
        }
    }

    /**
     * باز کردن صفحه پرداخت زیبال در مرورگر
     */
    fun openPaymentGateway(context: Context, paymentUrl: String) {
        try {
            Log.d(TAG, "🔗 Opening payment URL: $paymentUrl")
            // FLAG_ACTIVITY_NEW_TASK lets the browser start when the context is not an Activity,
            // such as an application context.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            Log.d(TAG, "✅ Payment gateway opened successfully")
        } catch (e: Exception) {
            // Failures such as no app to handle the URL are logged and passed on, so the caller
            // can show them.
            Log.e(TAG, "❌ Error opening payment: ${e.message}", e)
            throw e
        }
    }

}
