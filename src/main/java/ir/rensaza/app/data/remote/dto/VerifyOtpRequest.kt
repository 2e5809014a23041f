/*
 * Serializable request holding a phone number and OTP code; name defaults to null when not given.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOtpRequest(
    val phone: String,
    val code: String,
    val name: String? = null,
)
