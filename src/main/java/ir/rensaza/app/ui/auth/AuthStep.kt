package ir.rensaza.app.ui.auth

/**
 * Steps of the auth flow.
 */
enum class AuthStep { PHONE_INPUT, OTP_VERIFY, REGISTER, COMPLETE }
