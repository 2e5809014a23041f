/*
 * Pairs a product name and emoji with an Int count.
 */
package ir.rensaza.app.data.model

data class TopProductDto(
    val name: String,
    val count: Int,
    val emoji: String
)
