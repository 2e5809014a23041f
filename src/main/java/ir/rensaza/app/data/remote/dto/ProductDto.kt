/*
 * Holds one product as decoded from remote data, with price, vendor, category, stock and size
 * details; the nullable and defaulted fields may be absent from the input.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, fields that have defaults may be left out of the input, while id,
 * name, basePrice, vendorId and categoryId must be present or decoding fails.
 */
@Serializable
data class ProductDto(
    val id: Int,
    val name: String,
    val description: String? = null,
    val image: String? = null,
    val imageUrl: String? = null,
    val imageBase64: String? = null,
    val basePrice: Long,
    val oldPrice: Long? = null,
    val badge: String? = null,
    val badgeColor: String? = null,
    val vendorId: Int,
    val vendorName: String? = null,
    val vendorEmoji: String? = null,
    val categoryId: Int,
    val categoryName: String? = null,
    val isActive: Boolean = true,
    val isPopular: Boolean = false,
    val isEconomic: Boolean = false,
    val freeDelivery: Boolean = false,
    val stockQuantity: Int = 0,
    val isMultiSize: Boolean = false,
    val sizes: List<ProductSizeDto> = emptyList(),
    val popularSizeName: String? = null,
    val salesCount: Int = 0,
    val vendorIsOpen: Boolean? = null
) {
    /**
     * Has no backing field, so it is not serialized; it returns image, or an empty string when
     * image is null.
     */
    val imageEmoji: String get() = image ?: ""
}
