/*
 * Drives the phone sign-in flow through a single state holder. Input setters filter and store
 * text, while sendOtp, verifyOtp and completeRegistration validate locally, call the repository in
 * viewModelScope and then advance the step. The flow runs PHONE_INPUT, then OTP_VERIFY after
 * sendOtp succeeds, then REGISTER or COMPLETE after verifyOtp depending on whether the server
 * returned a name, and COMPLETE after completeRegistration. Every change replaces the whole
 * AuthUiState through copy on one MutableStateFlow, which the UI observes read-only. Login data
 * from the server is persisted through TokenManager, which logout and isLoggedIn also use.
 */
package ir.rensaza.app.ui.auth

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.repository.AuthRepository
import ir.rensaza.app.utils.ErrorHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

private const val TAG = "AuthViewModel"

class AuthViewModel : ViewModel() {

    /**
     * Every method writes a copy of the current value, so any field not named in copy keeps its
     * previous value.
     */
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * Created per view model instance; every network call below goes through it, and its results
     * are folded into state with onSuccess and onFailure branches.
     */
    private val authRepository = AuthRepository()
    /**
     * Handle to the running countdown so that startTimer can cancel it; it is null until the first
     * code is sent.
     */
    private var timerJob: Job? = null

    fun updatePhone(phone: String) {
        // Rejects the whole edit rather than trimming it: input longer than 11 characters or
        // containing any non-digit leaves the stored phone unchanged, so the field appears to
        // ignore that keystroke.
        if (phone.length <= 11 && phone.all { it.isDigit() }) {
            _uiState.value = _uiState.value.copy(phone = phone, error = null)
        }
    }

    fun updateOtpCode(code: String) {
        // Keeps only digits, and at most six of them, so pasted text such as 12a3456789 becomes
        // 123456.
        val filtered = code.filter { it.isDigit() }.take(6)
        _uiState.value = _uiState.value.copy(otpCode = filtered, error = null)
    }

    fun updateFullName(name: String) {
        _uiState.value = _uiState.value.copy(fullName = name, error = null)
    }

    fun updateInviteCode(code: String) {
        // Unlike the other setters, this one leaves any current error in place.
        _uiState.value = _uiState.value.copy(inviteCode = code)
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    /**
     * Returns to phone entry and discards the typed code, but keeps the phone and timerSeconds,
     * and timerJob is not cancelled here.
     */
    fun goBackToPhoneInput() {
        _uiState.value = _uiState.value.copy(
            step = AuthStep.PHONE_INPUT,
            otpCode = "",
            error = null
        )
    }

    /**
     * The checks run in order and stop at the first failing rule, which writes its message to
     * error without touching the network.
     */
    fun sendOtp() {
        val phone = _uiState.value.phone
        if (phone.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "لطفاً شماره موبایل را وارد کنید")
            return
        }
        // Both 10 and 11 digits pass here. An 11-digit number must also begin with 09 below, while
        // a 10-digit one such as 9121234567 is sent unchanged.
        if (phone.length != 10 && phone.length != 11) {
            _uiState.value = _uiState.value.copy(error = "شماره موبایل باید ۱۱ رقم باشد")
            return
        }
        if (!phone.all { it.isDigit() }) {
            _uiState.value = _uiState.value.copy(error = "شماره موبایل باید فقط شامل اعداد باشد")
            return
        }
        
        if (phone.length == 11 && !phone.startsWith("09")) {
            _uiState.value = _uiState.value.copy(error = "شماره موبایل باید با ۰۹ شروع شود")
            return
        }
        
        // Set before launching, so the UI sees the loading state before the request starts.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        
        viewModelScope.launch {
            try {
                // The number is sent without its leading zero
                val phoneForApi = if (phone.startsWith("0")) phone.substring(1) else phone
                
                // For example, 09121234567 is sent as 9121234567.
                val result = authRepository.sendOtp(phoneForApi)
                // expiresIn falls back to 60 seconds when the response is null. startTimer is
                // called only after the state holds the new positive count, because its loop exits
                // at once while timerSeconds is 0.
                result.fold(
                    onSuccess = { response ->
                        val expiresIn = response?.expiresIn ?: 60
                        _uiState.value = _uiState.value.copy(
                            step = AuthStep.OTP_VERIFY,
                            isLoading = false,
                            error = null,
                            timerSeconds = expiresIn
                        )
                        startTimer()
                        Log.d(TAG, "OTP sent to $phone")
                    },
                    onFailure = { error ->
                        val errorMessage = ErrorHandler.getDisplayMessage(error) ?: "خطا در ارسال کد تأیید"
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = errorMessage
                        )
                    }
                )
            } catch (e: Exception) {
                // Covers exceptions that escape the Result and shows a generic connection message;
                // the step is left unchanged.
                Log.e(TAG, "Send OTP error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در ارتباط با سرور"
                )
            }
        }
    }

    fun verifyOtp() {
        // Requires exactly six characters; because updateOtpCode caps input at six digits, only
        // shorter codes are rejected here.
        if (_uiState.value.otpCode.length != 6) {
            _uiState.value = _uiState.value.copy(error = "کد تأیید ۶ رقمی را وارد کنید")
            return
        }
        
        val name = _uiState.value.fullName.trim()
        // The name is optional at this stage. When it is blank, these checks are skipped and null
        // is sent, and the server's reply then decides whether REGISTER follows.
        if (name.isNotEmpty()) {
            // Splits on single spaces and drops empty pieces, so two words separated by two spaces
            // still give two parts; each part must also be at least two characters long.
            val parts = name.split(" ").filter { it.isNotBlank() }
            if (parts.size < 2) {
                _uiState.value = _uiState.value.copy(error = "نام و نام خانوادگی خود را کامل وارد کنید (مثال: علی محمدی)")
                return
            }
            if (parts.any { it.length < 2 }) {
                _uiState.value = _uiState.value.copy(error = "نام و نام خانوادگی خود را کامل وارد کنید (مثال: علی محمدی)")
                return
            }
            // Accepts only characters from the Unicode Arabic block U+0600 to U+06FF, whitespace
            // and the zero-width non-joiner U+200C, so Latin letters or ASCII digits fail.
            val namePattern = Regex("^[\\u0600-\\u06FF\\s\\u200c]+$")
            if (!namePattern.matches(name)) {
                _uiState.value = _uiState.value.copy(error = "نام و نام خانوادگی خود را کامل وارد کنید (مثال: علی محمدی)")
                return
            }
        }
        
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        
        viewModelScope.launch {
            try {
                // Reads the phone from the current state inside the coroutine and strips a leading
                // zero, as sendOtp does.
                val phoneForApi = if (_uiState.value.phone.startsWith("0")) _uiState.value.phone.substring(1) else _uiState.value.phone
                
                val result = authRepository.verifyOtp(
                    phone = phoneForApi,
                    code = _uiState.value.otpCode,
                    name = name.ifBlank { null }
                )
                
                // On success, the token, user id and phone are stored unconditionally, while name
                // and address are stored only when non-empty. On failure, otpCode is cleared so
                // that the user must retype the code.
                result.fold(
                    onSuccess = { response ->
                        if (response != null) {
                            TokenManager.saveToken(response.token)
                            TokenManager.saveUserId(response.user.id)
                            TokenManager.saveUserPhone(response.user.phone)
                            
                            if (!response.user.name.isNullOrEmpty()) {
                                TokenManager.saveUserName(response.user.name)
                            }
                            if (!response.user.address.isNullOrEmpty()) {
                                TokenManager.saveUserFullAddress(response.user.address)
                            }
                            
                            // A missing or empty name from the server routes to REGISTER even for
                            // an existing account, and fullName is then set to an empty string.
                            val needsReg = response.user.name.isNullOrEmpty()
                            
                            if (needsReg) {
                                _uiState.value = _uiState.value.copy(
                                    step = AuthStep.REGISTER,
                                    isLoading = false,
                                    error = null,
                                    fullName = response.user.name ?: "",
                                    isNewUser = true
                                )
                                Log.d(TAG, "User needs to register (new or no name)")
                            } else {
                                // hasAddress reflects what TokenManager holds now, which includes
                                // an address saved from this response just above.
                                _uiState.value = _uiState.value.copy(
                                    step = AuthStep.COMPLETE,
                                    isLoading = false,
                                    error = null,
                                    isNewUser = false,
                                    isLoggedIn = true,
                                    hasAddress = TokenManager.isAddressSet()
                                )
                                Log.d(TAG, "Existing user with name, go to COMPLETE")
                            }
                        }
                    },
                    onFailure = { error ->
                        val errorMessage = ErrorHandler.getDisplayMessage(error) ?: "کد تأیید نامعتبر است"
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = errorMessage,
                            otpCode = ""
                        )
                        Log.e(TAG, "Verify OTP failed")
                    }
                )
            } catch (e: Exception) {
                Log.e(TAG, "Verify OTP error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در ارتباط با سرور"
                )
            }
        }
    }

    /**
     * Validates the name again, this time splitting on runs of whitespace. A single word fails the
     * parts check before the 3 to 50 character limits on the trimmed name are applied.
     */
    fun completeRegistration() {
        val name = _uiState.value.fullName.trim()
        
        if (name.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "لطفاً نام و نام خانوادگی خود را وارد کنید")
            return
        }
        
        val parts = name.split(Regex("\\s+")).filter { it.isNotBlank() }
        if (parts.size < 2) {
            _uiState.value = _uiState.value.copy(error = "لطفاً نام و نام خانوادگی خود را وارد کنید")
            return
        }
        
        if (name.length < 3) {
            _uiState.value = _uiState.value.copy(error = "نام و نام خانوادگی حداقل ۳ کاراکتر باشد")
            return
        }
        
        if (name.length > 50) {
            _uiState.value = _uiState.value.copy(error = "نام و نام خانوادگی حداکثر ۵۰ کاراکتر باشد")
            return
        }
        
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        
        viewModelScope.launch {
            try {
                val result = authRepository.updateProfile(name, "")
                // Both branches store the name locally and move to COMPLETE, so the flow finishes
                // whether or not the server accepted the update. Only a thrown exception leaves
                // the user on REGISTER with an error.
                result.fold(
                    onSuccess = {
                        TokenManager.saveUserName(name)
                        _uiState.value = _uiState.value.copy(
                            step = AuthStep.COMPLETE,
                            isLoading = false,
                            error = null,
                            isLoggedIn = true,
                            hasAddress = TokenManager.isAddressSet()
                        )
                        Log.d(TAG, "Registration completed, go to COMPLETE")
                    },
                    onFailure = { error ->
                        // Registration still completes with the locally stored name
                        Log.w(TAG, "Registration updateProfile failed: ${error.message}")
                        TokenManager.saveUserName(name)
                        _uiState.value = _uiState.value.copy(
                            step = AuthStep.COMPLETE,
                            isLoading = false,
                            error = null,
                            isLoggedIn = true,
                            hasAddress = TokenManager.isAddressSet()
                        )
                        Log.d(TAG, "Registration completed with LOCAL fallback (server: ${error.message})")
                    }
                )
            } catch (e: Exception) {
                Log.e(TAG, "Register error: ${e.message}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در ارتباط با سرور"
                )
            }
        }
    }

    /**
     * Clears the old code and any error, then runs the full sendOtp validation and request again;
     * on success, startTimer replaces the previous countdown.
     */
    fun resendOtp() {
        _uiState.value = _uiState.value.copy(otpCode = "", error = null)
        sendOtp()
    }

    private fun startTimer() {
        // One countdown at a time: a new code replaces the running one.
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            // Decrements once per second until zero. With expiresIn 60, the state shows 59 after
            // one second and 0 after about 60 seconds, and then the job ends.
            while (_uiState.value.timerSeconds > 0) {
                delay(1000L)
                _uiState.value = _uiState.value.copy(timerSeconds = _uiState.value.timerSeconds - 1)
            }
        }
    }

    fun logout() {
        // Clears the stored session through TokenManager, then resets every field to its default,
        // which puts step back to PHONE_INPUT.
        TokenManager.logout()
        _uiState.value = AuthUiState()
    }

    fun isLoggedIn(): Boolean {
        // Reads TokenManager directly rather than uiState, so it reflects a previously stored
        // session; it requires both a stored login and a valid session.
        return TokenManager.isLoggedIn() && TokenManager.isSessionValid()
    }
}
