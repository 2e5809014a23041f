/*
 * Admin account pairing one AdminRole with an explicit list of permissions.
 */
package ir.rensaza.app.model

data class AdminUser(
    val id: String,
    val uniqueCode: String,
    val name: String,
    val role: AdminRole,
    val permissions: List<AdminPermission>
)
