/*
 * Every field defaults to empty, so User() yields a blank user with no addresses.
 */
package ir.rensaza.app.model

data class User(
    val id: String = "",
    val fullName: String = "",
    val phone: String = "",
    val inviteCode: String = "",
    val addresses: List<String> = emptyList()
)
