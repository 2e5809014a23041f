/*
 * Three admin ranks; AdminUser stores one alongside its separate permission list.
 */
package ir.rensaza.app.model

enum class AdminRole { SUPER_ADMIN, MANAGER, STAFF }
