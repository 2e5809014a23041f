/*
 * Holds the orders screen's whole state as one immutable value. OrderForReview carries the summary
 * that the review popup shows.
 */
package ir.rensaza.app.ui.orders

import ir.rensaza.app.model.Order
import ir.rensaza.app.model.OrderStatusStep

/**
 * The defaults start in loading with no orders, no error and no review, so the first frame shows
 * only the spinner.
 */
data class OrdersUiState(
    val isLoading: Boolean = true,
    val activeOrder: Order? = null,
    val activeSteps: List<OrderStatusStep> = emptyList(),
    val otherOrders: List<Order> = emptyList(),
    val allOrders: List<Order> = emptyList(),
    val error: String? = null,
    val remainingSeconds: Long = 0L,
    val preparationMinutes: Int = 0,
    val pendingReviewOrder: OrderForReview? = null,
    val reviewedOrderIds: Set<Int> = emptySet(),
    val isTimerRunning: Boolean = false,
    val reviewMessage: String? = null,
    val isSubmittingReview: Boolean = false,
    val showReviewSuccess: Boolean = false
)

// The latest delivered order not yet reviewed, shown in the review popup.
data class OrderForReview(
    val orderId: Int,
    val vendorId: Int,
    val vendorName: String,
    val vendorEmoji: String,
    val items: List<String>,
    val totalAmount: Long,
    val productIds: List<Int>
)
