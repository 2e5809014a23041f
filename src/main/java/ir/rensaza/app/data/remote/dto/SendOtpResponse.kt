/*
 * Serializable OTP send reply whose missing fields default to success true and expiresIn 60.
 */
package ir.rensaza.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SendOtpResponse(
    val success: Boolean = true,
    val message: String? = null,
    val expiresIn: Int = 60,
)
