/*
 * Serializable request holding one required phone string; this class applies no format check.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SendOtpRequest(val phone: String)
