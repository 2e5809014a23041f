/*
 * Summarizes a past order, with items, status and date kept as plain strings plus total price.
 */
package ir.rensaza.app.data.model

data class OrderHistoryDto(
    val id:         String,
    val items:      List<String>,
    val totalPrice: Long,
    val status:     String,
    val date:       String,
    val emoji:      String
)
