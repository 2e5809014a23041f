/*
 * Serializable request body holding a single required reply string, with no defaults.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReplyRequest(val reply: String)
