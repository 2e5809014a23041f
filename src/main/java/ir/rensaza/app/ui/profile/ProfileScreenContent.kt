package ir.rensaza.app.ui.profile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Renders the sheet named by selectedSheet. Null or an unknown key renders nothing.
 */
private class ProfileScreenContent(
    private val selectedSheet: MutableState<String?>,
    private val uiState: State<ProfileUiState>,
    private val viewModel: ProfileViewModel
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // When the changed flags allow it and the composer is skipping, the whole body is skipped.
        if ((changed and 0xb) == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -0x7d07691b,
                    changed,
                    -0x1,
                    "ir.rensaza.app.ui.profile.ProfileScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ProfileScreen.kt:191)",
                )
            }
            // The key is read once, so both branch checks see the same value.
            val sheet = readSelectedSheet(selectedSheet)
            if (sheet == "editProfile") {
                // Each branch has its own group key, so switching sheets never reuses another
                // branch's remembered callback.
                composer.startReplaceableGroup(0x6bb087bc)
                val userInfo = readUiState(uiState).userInfo
                // Saves first, then closes the sheet. This lambda is not remembered and is rebuilt
                // every recomposition.
                val onSave: (String, String, String) -> Unit = { name, phone, address ->
                    viewModel.updateProfile(name, phone, address)
                    writeSelectedSheet(selectedSheet, null)
                }
                composer.startReplaceableGroup(0x6bb08928)
                // Remembered so the dismiss callback keeps its identity across recompositions
                var onDismiss = composer.rememberedValue()
                // Empty means nothing is stored yet in this group, so the lambda is created only
                // once.
                if (onDismiss === Composer.Empty) {
                    onDismiss = { writeSelectedSheet(selectedSheet, null) }
                    composer.updateRememberedValue(onDismiss)
                }
                composer.endReplaceableGroup()
                EditProfileSheet(userInfo, onSave, onDismiss as () -> Unit, composer, 0x180)
                composer.endReplaceableGroup()
            } else if (sheet == "transactions") {
                composer.startReplaceableGroup(0x6bb0898d)
                val transactions = readUiState(uiState).transactions
                composer.startReplaceableGroup(0x6bb08a11)
                var onDismiss = composer.rememberedValue()
                if (onDismiss === Composer.Empty) {
                    onDismiss = { writeSelectedSheet(selectedSheet, null) }
                    composer.updateRememberedValue(onDismiss)
                }
                composer.endReplaceableGroup()
                TransactionsSheet(transactions, onDismiss as () -> Unit, composer, 0x38)
                composer.endReplaceableGroup()
            } else {
                // The empty group keeps the no-sheet case structurally distinct from the two sheet
                // branches.
                composer.startReplaceableGroup(0x6bb08a61)
                composer.endReplaceableGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
