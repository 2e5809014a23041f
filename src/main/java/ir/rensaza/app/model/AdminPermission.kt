/*
 * Individual rights that an AdminUser can be granted through its permissions list.
 */
package ir.rensaza.app.model

enum class AdminPermission {
    MANAGE_MENU, MANAGE_ORDERS, MANAGE_USERS, MANAGE_DISCOUNTS, MANAGE_BANNERS, MANAGE_REVIEWS, MANAGE_COURIERS, VIEW_STATS, MANAGE_ADMINS
}
