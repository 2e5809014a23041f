package ir.rensaza.app.model

/**
 * Declaration order fixes ordinal and compareTo, so reordering constants changes any comparison
 * between statuses.
 */
enum class OrderStatus {
    PENDING,
    CONFIRMED,
    PREPARING,
    DELIVERING,
    DELIVERED,         // کامل شده - سفارش تحویل داده شده
    CANCELLED
}
