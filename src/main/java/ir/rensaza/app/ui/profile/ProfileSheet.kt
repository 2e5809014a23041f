/*
 * Chooses which sheet to show from a string key shared with the open and dismiss callbacks;
 * "editProfile" and "transactions" each render one sheet, and any other value, including null,
 * renders nothing.
 */
package ir.rensaza.app.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Composable
internal fun ProfileSheet(
    selectedSheet: MutableState<String?>,
    uiState: State<ProfileUiState>,
    viewModel: ProfileViewModel
) {
    // Reading the key's state here makes each change to it recompose this function and swap or
    // remove the sheet.
    when (selectedSheet.value) {
        // Saves first, then closes the sheet.
        "editProfile" -> EditProfileSheet(
            uiState.value.userInfo,
            onSave = { name, phone, address ->
                viewModel.updateProfile(name, phone, address)
                selectedSheet.value = null
            },
            onDismiss = ProfileScreenDismissSheet(selectedSheet)
        )
        "transactions" -> TransactionsSheet(uiState.value.transactions, ProfileScreenDismissSheet(selectedSheet))
    }
}
