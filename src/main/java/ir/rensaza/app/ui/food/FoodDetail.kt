/*
 * Holds everything shown for one food item as an immutable value, and its defaults give a usable
 * empty instance before loading finishes.
 */
package ir.rensaza.app.ui.food

import ir.rensaza.app.model.FoodSize
import ir.rensaza.app.model.Review

/**
 * Only oldPrice and the URL and Base64 images are nullable. Every other field defaults to an empty
 * string, zero, false or an empty list.
 */
data class FoodDetail(
    val id: String = "",
    val name: String = "",
    val description: String = "",
    val imageEmoji: String = "",
    val imageUrl: String? = null,
    val imageBase64: String? = null,
    val price: Long = 0,
    val oldPrice: Long? = null,
    val rating: Float = 0f,
    val reviewCount: Int = 0,
    val ingredients: List<String> = emptyList(),
    val sizes: List<FoodSize> = emptyList(),
    val isMultiSize: Boolean = false,
    val reviews: List<Review> = emptyList(),
    val vendorName: String = "",
    val vendorEmoji: String = "",
    val vendorId: Int = 0,
    val hasPurchased: Boolean = false,
    val stockQuantity: Int = 0
)
