/*
 * Serializable vendor stats: today's sales and orders, monthly income, rating and a list of top
 * products.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VendorStatsDto(
    val todaySales: Long,
    val todayOrders: Int,
    val monthlyIncome: Long,
    val rating: Float,
    val topProducts: List<TopProductDto>,
)
