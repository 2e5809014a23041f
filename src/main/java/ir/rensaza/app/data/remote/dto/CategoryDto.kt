/*
 * Serializable category record with a flag for showing it on the home screen and an integer sort
 * position.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CategoryDto(
    val id: Int,
    val name: String,
    val emoji: String,
    val showOnHome: Boolean,
    val sortOrder: Int
)
