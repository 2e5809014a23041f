/*
 * Name, phone and a single address, each defaulting to an empty string.
 */
package ir.rensaza.app.model

data class UserInfo(
    val fullName: String = "",
    val phone: String = "",
    val address: String = ""
)
