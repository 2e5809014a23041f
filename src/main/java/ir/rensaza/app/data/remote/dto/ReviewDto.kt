/*
 * Holds one review, with optional vendor, product, reply and ordered-item details, as a
 * kotlinx.serialization data class.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Decoding needs id, userId, rating and comment; any other key left out takes its default, null or
 * false.
 */
@Serializable
data class ReviewDto(
    val id: Int,
    val userId: Int,
    val userName: String? = null,
    val vendorId: Int? = null,
    val vendorName: String? = null,
    val productId: Int? = null,
    val productName: String? = null,
    val rating: Int,
    val comment: String,
    val reply: String? = null,
    val isApproved: Boolean = false,
    val createdAt: String? = null,
    val createdAtJalali: String? = null,
    val orderedItems: List<String>? = null
)
