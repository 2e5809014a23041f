/*
 * Holds overall and today's order and revenue figures, active users and average rating. Weekly
 * sales and top products default to empty lists.
 */
package ir.rensaza.app.data.model

data class AdminStatsDto(
    val totalOrders: Int,
    val totalRevenue: Long,
    val activeUsers: Int,
    val averageRating: Float,
    val todayOrders: Int,
    val todayRevenue: Long,
    val weeklySales: List<WeeklySaleDto> = emptyList(),
    val topProducts: List<TopProductDto> = emptyList()
)
