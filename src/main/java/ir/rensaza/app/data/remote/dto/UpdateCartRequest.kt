/*
 * Cart update body with a required quantity and notes defaulting to null.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateCartRequest(
    val quantity: Int,
    val notes: String? = null,
)
