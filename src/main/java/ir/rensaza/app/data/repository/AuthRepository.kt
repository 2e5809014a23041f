/*
 * Wraps the app's OTP login and profile endpoints from RetrofitClient.api in Kotlin Result values,
 * so callers get either the payload or an Exception instead of a thrown error. A call succeeds
 * only when the response reports success and carries non-null data; otherwise its message, or a
 * fixed Persian fallback, becomes the failure. Session state lives in TokenManager: verifyOtp
 * fills it after a completed login, updateProfile refreshes it, and isLoggedIn and logout just
 * delegate to it. The expected flow is sendOtp, then verifyOtp, repeated with a name when the
 * server asks for one.
 */
package ir.rensaza.app.data.repository

import android.util.Log
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.remote.dto.LoginResponse
import ir.rensaza.app.data.remote.dto.SendOtpRequest
import ir.rensaza.app.data.remote.dto.SendOtpResponse
import ir.rensaza.app.data.remote.dto.UpdateProfileRequest
import ir.rensaza.app.data.remote.dto.UserProfileDto
import ir.rensaza.app.data.remote.dto.VerifyOtpRequest
import org.json.JSONObject
import retrofit2.HttpException

/**
 * مخزن احراز هویت — مدیریت ارسال و تأیید کد پیامکی
 */
class AuthRepository {

    /** ارسال کد تأیید به شماره همراه */
    suspend fun sendOtp(phone: String): Result<SendOtpResponse> {
        return try {
            val api = RetrofitClient.api
            val request = SendOtpRequest(phone = phone)
            
            val response = api.sendOtp(request)
            
            // Both checks are needed, because a success flag with null data still yields a
            // failure, so callers never receive a null payload.
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در ارسال کد"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Send OTP error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /** تأیید کد پیامکی و دریافت توکن */
    suspend fun verifyOtp(phone: String, code: String, name: String? = null): Result<LoginResponse> {
        return try {
            val api = RetrofitClient.api
            val request = VerifyOtpRequest(
                phone = phone,
                code = code,
                name = name?.takeIf { it.isNotBlank() }
            )
            
            val response = api.verifyOtp(request)
            
            if (response.success && response.data != null) {
                // بررسی اینکه آیا نام باید پر شود
                if (response.data.nameRequired) {
                    // When the server asks for a name, nothing is stored in TokenManager, and the
                    // caller must call verifyOtp again with a name to finish the login.
                    Result.success(response.data)
                } else {
                    // ذخیره توکن و اطلاعات کاربر
                    TokenManager.saveToken(response.data.token)
                    TokenManager.saveUserId(response.data.user.id)
                    // A null user name is stored as an empty string, so a saved name is present
                    // after every completed login.
                    TokenManager.saveUserName(response.data.user.name ?: "")
                    TokenManager.saveUserPhone(response.data.user.phone)
                    Result.success(response.data)
                }
            } else {
                Result.failure(Exception(response.message ?: "کد تأیید نامعتبر است"))
            }
        } catch (e: HttpException) {
            // This catch must stay ahead of the generic one because HttpException is an Exception.
            // It reads the error body once and takes its JSON "message" field, falling back to the
            // default text when the body is missing, is not JSON, or lacks that field.
            val errorMessage = try {
                val errorBody = e.response()?.errorBody()?.string()
                if (errorBody != null) {
                    val json = JSONObject(errorBody)
                    json.optString("message", "کد تأیید نامعتبر است")
                } else {
                    "کد تأیید نامعتبر است"
                }
            } catch (ex: Exception) {
                "کد تأیید نامعتبر است"
            }
            Log.e("RENSAZA", "❌ Verify OTP HTTP error: $errorMessage")
            Result.failure(Exception(errorMessage))
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Verify OTP error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /** دریافت پروفایل کاربر */
    suspend fun getProfile(): Result<UserProfileDto> {
        return try {
            val api = RetrofitClient.api
            val response = api.getProfile()
            
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در دریافت پروفایل"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Get profile error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /** بروزرسانی پروفایل کاربر */
    suspend fun updateProfile(name: String, address: String?): Result<UserProfileDto> {
        return try {
            val api = RetrofitClient.api
            val request = UpdateProfileRequest(name = name, address = address)

            val response = api.updateProfile(request)
            
            if (response.success && response.data != null) {
                // بروزرسانی اطلاعات در TokenManager
                TokenManager.saveUserName(name)
                // A null address leaves any previously stored address unchanged, while the stored
                // name above comes from the argument rather than from the response.
                address?.let { TokenManager.saveUserFullAddress(it) }
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "خطا در به‌روزرسانی پروفایل"))
            }
        } catch (e: Exception) {
            Log.e("RENSAZA", "❌ Update profile error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /** چک کردن اینکه آیا کاربر لاگین کرده است */
    fun isLoggedIn(): Boolean {
        return TokenManager.isLoggedIn()
    }

    /** خروج کاربر */
    fun logout() {
        TokenManager.logout()
    }
}
