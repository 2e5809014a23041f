/*
 * Holds the profile screen's state in one StateFlow and fills it from the user and order
 * repositories inside viewModelScope coroutines. Every change reads the current ProfileUiState and
 * writes a copy, so fields an update does not name keep their values. Loading starts at
 * construction only when TokenManager reports a positive userId, and refresh repeats it. Logout
 * cancels the tracked load before clearing the token and state, while clearCache resets fields
 * without touching the token.
 */
package ir.rensaza.app.ui.profile

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.repository.OrderRepository
import ir.rensaza.app.data.repository.UserRepository
import ir.rensaza.app.model.UserInfo
import ir.rensaza.app.utils.ErrorHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {

    /**
     * Writes stay private and screens observe the read-only uiState. The default state starts with
     * isLoading true, which init turns off when nobody is signed in.
     */
    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    private val userRepository = UserRepository()
    private val orderRepository = OrderRepository()
    /**
     * Holds the most recent load launched by loadProfile, so logout can cancel it.
     */
    private var loadJob: Job? = null

    init {
        // Only load the profile when a user is logged in
        if (TokenManager.userId > 0) {
            loadProfile()
        } else {
            // Without this the default isLoading true would stay set, since no load runs to clear
            // it.
            _uiState.value = _uiState.value.copy(isLoading = false)
            Log.d("RENSAZA", "\u26a0\ufe0f No user logged in, skip loading profile")
        }
    }

    fun loadProfile() {
        // Each call launches a new coroutine and replaces loadJob; init and refresh reach the
        // network only through here.
        loadJob = viewModelScope.launch {
            // Check again, the user may have logged out in the meantime
            if (TokenManager.userId <= 0) {
                _uiState.value = _uiState.value.copy(isLoading = false)
                return@launch
            }

            // Clears any earlier error so a retry does not keep showing the old message.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // Load user profile
                val profileResult = userRepository.getProfile()
                // A failed profile call is shown as the error once loading ends; the order count
                // below still loads.
                if (profileResult.isSuccess) {
                    val profile = profileResult.getOrNull()
                    if (profile != null) {
                        val userInfo = UserInfo(
                            fullName = profile.name ?: "",
                            phone = profile.phone,
                            address = profile.address ?: ""
                        )
                        // This totalOrders value is provisional: if the order history call below
                        // succeeds, the size of its list replaces it.
                        _uiState.value = _uiState.value.copy(
                            userInfo = userInfo,
                            totalOrders = profile.totalOrders,
                            inviteCode = profile.inviteCode ?: ""
                        )
                    }
                }

                // Load order count
                val ordersResult = orderRepository.getOrderHistory()
                // Example: the profile reports 5 orders and the history returns 3 items, so the
                // screen shows 3; if the history call fails, 5 stays.
                if (ordersResult.isSuccess) {
                    val orders = ordersResult.getOrDefault(emptyList())
                    _uiState.value = _uiState.value.copy(
                        totalOrders = orders.size
                    )
                }

                // Reached even when both calls failed without throwing. A failed profile call
                // leaves its message, unless the load was cancelled by a sign-out.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = profileResult.exceptionOrNull()?.takeIf { it !is CancellationException }?.let { ErrorHandler.getDisplayMessage(it) }
                )
                Log.d("RENSAZA", "\u2705 Profile loaded")

            } catch (e: Exception) {
                // Catches exceptions thrown by the repositories, as opposed to failures they
                // return inside Result; either way isLoading ends false.
                ErrorHandler.logError("ProfileVM", "Error loading profile", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = ErrorHandler.getDisplayMessage(e)
                )
            }
        }
    }

    fun updateProfile(name: String, phone: String, address: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // Only name and address are sent; the phone argument is not used here, and the
                // phone shown comes from the returned profile.
                val result = userRepository.updateProfile(name, address)

                if (result.isSuccess) {
                    val profile = result.getOrNull()
                    if (profile != null) {
                        // A null name or address in the response falls back to the value the user
                        // entered.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            userInfo = UserInfo(
                                fullName = profile.name ?: name,
                                phone = profile.phone,
                                address = profile.address ?: address
                            ),
                            error = null
                        )
                    }
                    Log.d("RENSAZA", "\u2705 Profile updated")
                } else {
                    val error = result.exceptionOrNull()
                    // Maps the raw exception message to a friendlier text; when none is produced,
                    // the fixed fallback message below is shown.
                    val friendlyMessage = ErrorHandler.getFriendlyMessage(error?.message)
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = ErrorHandler.getDisplayMessage(null, friendlyMessage ?: "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc")
                    )
                }
            } catch (e: Exception) {
                ErrorHandler.logError("ProfileVM", "Error updating profile", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = ErrorHandler.getDisplayMessage(e)
                )
            }
        }
    }

    fun logout() {
        // Cancel a load still waiting on the server, so its answer is not stored. Then clear the
        // token, so a loadProfile that runs later sees userId <= 0 and stops.
        loadJob?.cancel()
        TokenManager.logout()
        // Reset the whole state so the user info is cleared; with no user there is nothing to load.
        _uiState.value = ProfileUiState(isLoading = false)
        Log.d("RENSAZA", "\ud83d\udc4b Profile logged out")
    }

    fun clearCache() {
        // Resets every field to its default but with isLoading false. Unlike logout it leaves the
        // token and loadJob alone, so a running or later load can fill the fields again. No code
        // here sets totalReviews or transactions to anything but their defaults.
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            userInfo = UserInfo("", "", ""),
            totalOrders = 0,
            totalReviews = 0,
            inviteCode = "",
            transactions = emptyList(),
            error = null
        )
        Log.d("RENSAZA", "\ud83d\uddd1\ufe0f Profile cache cleared")
    }

    fun refresh() {
        // Same as loadProfile, including the userId check inside the coroutine.
        loadProfile()
    }
}
