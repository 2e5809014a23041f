package ir.rensaza.app.ui.profile

import androidx.compose.runtime.MutableState

/**
 * Must write exactly "transactions", the key ProfileSheet compares to show
 * TransactionsSheet.
 */
internal class ProfileScreenOpenTransactions(
    private val selectedSheet: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        selectedSheet.value = "transactions"
    }
}
