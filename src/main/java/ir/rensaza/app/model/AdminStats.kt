/*
 * Dashboard figures; the no-argument constructor fills every field with fixed preset numbers.
 */
package ir.rensaza.app.model

data class AdminStats(
    val totalOrders: Int = 245,
    val totalRevenue: Long = 85_000_000L,
    val activeUsers: Int = 120,
    val averageRating: Float = 4.8f,
    val todayOrders: Int = 12,
    val todayRevenue: Long = 4_200_000L
)
