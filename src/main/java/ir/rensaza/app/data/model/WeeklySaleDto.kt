/*
 * Pairs a day string with a Long amount for that day.
 */
package ir.rensaza.app.data.model

data class WeeklySaleDto(
    val day: String,
    val amount: Long,
)
