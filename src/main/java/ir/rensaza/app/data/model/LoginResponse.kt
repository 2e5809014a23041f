package ir.rensaza.app.data.model

// Auth
data class LoginResponse(
    val token:     String,
    val user:      UserProfileDto,
    val isNewUser: Boolean
)
