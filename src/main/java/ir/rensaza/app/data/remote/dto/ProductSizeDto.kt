/*
 * Serializable size entry for a productId; id and oldPrice default to null, and isActive defaults
 * to true.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProductSizeDto(
    val id: Int? = null,
    val productId: Int,
    val name: String,
    val price: Long,
    val oldPrice: Long? = null,
    val isActive: Boolean = true
)
