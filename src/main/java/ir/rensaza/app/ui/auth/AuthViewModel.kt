package ir.rensaza.app.ui.auth

/**
 * Private at top level, so visible only within this file.
 */
private const val TAG = "AuthViewModel"
