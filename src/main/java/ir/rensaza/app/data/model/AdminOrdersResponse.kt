/*
 * Wraps one page of admin orders together with the total count and the current page number.
 */
package ir.rensaza.app.data.model

data class AdminOrdersResponse(
    val orders: List<AdminOrderDto>,
    val totalCount: Int,
    val currentPage: Int
)
