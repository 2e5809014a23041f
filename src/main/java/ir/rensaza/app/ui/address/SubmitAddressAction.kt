/*
 * Validates the typed address and the selected province and city, then in a coroutine sends the
 * address to the user repository, stores the three values through TokenManager and reports them
 * through onAddressSelected. A validation failure sets errorMessage and returns before anything is
 * launched.
 */
package ir.rensaza.app.ui.address

import android.util.Log

import androidx.compose.runtime.MutableState

import ir.rensaza.app.data.Province
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.repository.UserRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SubmitAddressAction(
    private val scope: CoroutineScope,
    private val fullAddress: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val selectedProvince: MutableState<Province?>,
    private val selectedCity: MutableState<String?>,
    private val userRepository: UserRepository,
    private val onAddressSelected: (province: String, city: String, fullAddress: String) -> Unit,
    private val isLoading: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Trimming first means an address of only spaces counts as empty, and the length check
        // below counts only the trimmed text.
        val address = fullAddress.value.trim()
        
        if (address.isEmpty()) {
            errorMessage.value = "لطفاً آدرس دقیق را وارد کنید"
            return
        }
        
        // Length counts UTF-16 characters of the trimmed text, so an address of 9 characters fails
        // and one of 10 passes.
        if (address.length < 10) {
            errorMessage.value = "آدرس باید حداقل ۱۰ کاراکتر باشد"
            return
        }

        val province = selectedProvince.value
        val city = selectedCity.value
        if (province == null || city == null) {
            errorMessage.value = "لطفاً استان و شهر را انتخاب کنید"
            return
        }

        // The calls below read selectedProvince and selectedCity again rather than the values
        // checked above, so they see any change made after the check.
        scope.launch {
            isLoading.value = true
            errorMessage.value = null
            
            try {
                // Save address to repository
                val updateResult = userRepository.updateProfile(
                    TokenManager.getUserName(),
                    address
                )
                
                // Both branches store the same values and call onAddressSelected, so the caller
                // proceeds whether or not the server accepted the update; only the log differs.
                if (updateResult.isSuccess) {
                    // Save to local storage
                    TokenManager.saveUserProvince(selectedProvince.value?.name ?: "")
                    TokenManager.saveUserCity(selectedCity.value ?: "")
                    TokenManager.saveUserFullAddress(address)
                    
                    Log.d("RENSAZA", "Address saved successfully")
                    
                    onAddressSelected(
                        selectedProvince.value?.name ?: "",
                        selectedCity.value ?: "",
                        address
                    )
                } else {
                    // Save locally even if server fails
                    TokenManager.saveUserProvince(selectedProvince.value?.name ?: "")
                    TokenManager.saveUserCity(selectedCity.value ?: "")
                    TokenManager.saveUserFullAddress(address)
                    
                    Log.w("RENSAZA", "Address saved locally (server rejected: ${updateResult.exceptionOrNull()?.message})")
                    
                    onAddressSelected(
                        selectedProvince.value?.name ?: "",
                        selectedCity.value ?: "",
                        address
                    )
                }
            } catch (e: Exception) {
                // Only a thrown exception reaches here, and then nothing is stored locally and
                // onAddressSelected is not called.
                errorMessage.value = "خطا در ارتباط با سرور"
                Log.e("RENSAZA", "Error saving address: ${e.message}")
            }
            
            isLoading.value = false
        }
    }
}
