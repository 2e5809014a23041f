/*
 * Serializable record of one vendor category; only name has no default, so decoding requires it.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VendorOwnCategoryDto(
    val id: Int = 0,
    val vendorId: Int = 0,
    val name: String,
    val emoji: String = "",
    val isCustom: Boolean = true,
)
