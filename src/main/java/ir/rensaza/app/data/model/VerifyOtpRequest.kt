package ir.rensaza.app.data.model

/**
 * RensazaApi.verifyOtp takes the dto VerifyOtpRequest, not this model class.
 */
data class VerifyOtpRequest(val phone: String, val code: String)
