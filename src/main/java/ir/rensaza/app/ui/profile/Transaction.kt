/*
 * One entry of the transaction list held in ProfileUiState.transactions.
 */
package ir.rensaza.app.ui.profile

data class Transaction(
    val title: String,
    val date: String,
    val time: String = "",
    val amount: Long,
    val type: String,
    val trackingCode: String = ""
)
