/*
 * Loads the signed-in user's active order and order list, turns the backend DTOs into display
 * orders with a status, a progress fraction and a step list, and publishes all of it through one
 * StateFlow of OrdersUiState. loadOrders is the central path: init, refresh, refreshAfterLogin, a
 * successful review and a dismissed review popup all end by calling it. A countdown coroutine kept
 * in timerJob lowers remainingSeconds once a second while the active order has time left. Ids of
 * reviewed or dismissed orders are stored in shared preferences as comma-separated text, so the
 * review popup offers only the newest delivered order not yet handled.
 */
package ir.rensaza.app.ui.orders

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.rensaza.app.MyApplication
import ir.rensaza.app.data.remote.RetrofitClient
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.remote.dto.OrderDto
import ir.rensaza.app.data.remote.dto.SubmitReviewRequest
import ir.rensaza.app.data.repository.OrderRepository
import ir.rensaza.app.model.Order
import ir.rensaza.app.model.OrderStatus
import ir.rensaza.app.model.OrderStatusStep
import ir.rensaza.app.utils.DateUtils
import ir.rensaza.app.utils.ErrorHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrdersViewModel : ViewModel() {

    /**
     * Every update reads the current value and writes a copy, so any field not named in a copy
     * keeps its previous value.
     */
    private val _uiState = MutableStateFlow(OrdersUiState())
    val uiState: StateFlow<OrdersUiState> = _uiState.asStateFlow()

    private val orderRepository = OrderRepository()
    /**
     * startTimer cancels this job before replacing it, so at most one countdown runs at a time.
     */
    private var timerJob: Job? = null

    /**
     * Loading begins as soon as the view model is created, with no call from the screen.
     */
    init {
        loadOrders()
    }

    fun loadOrders() {
        viewModelScope.launch {
            // A user id of zero or below counts as signed out: the order lists and countdown are
            // cleared and no request is made.
            if (TokenManager.getUserId() <= 0) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    activeOrder = null,
                    otherOrders = emptyList(),
                    allOrders = emptyList(),
                    remainingSeconds = 0L
                )
                stopTimer()
                return@launch
            }

            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // getOrNull turns a failed request into null, so a failed active-order call shows
                // no active order instead of an error message.
                val activeOrderDto = orderRepository.getActiveOrder().getOrNull()
                val activeOrder = activeOrderDto?.let { convertToOrder(it) }

                // Fall back to the order history when the user's order list is empty
                var allOrderDtos = orderRepository.getUserOrders().getOrNull() ?: emptyList()
                if (allOrderDtos.isEmpty()) {
                    allOrderDtos = orderRepository.getOrderHistory().getOrNull() ?: emptyList()
                }
                // The list comes from the user orders when that call returns any, otherwise from
                // the history. The sort below puts id "10" ahead of "9", which a text sort would
                // reverse.
                val allOrders = allOrderDtos.map { convertToOrder(it) }

                // Ids are the server's numeric ids as text, so the sort compares them as numbers.
                val otherOrders = allOrders
                    .filter { activeOrder == null || it.id != activeOrder.id }
                    .sortedByDescending { it.id.toInt() }

                // Latest delivered order that has not been reviewed yet
                val reviewed = loadReviewedOrderIds()
                // Works on the raw DTOs, so it matches the backend's "delivered" status and
                // numeric ids.
                val pendingReview = allOrderDtos
                    .filter { it.status == "delivered" && !reviewed.contains(it.id) }
                    .sortedByDescending { it.id }
                    .firstOrNull()
                    ?.let { dto ->
                        OrderForReview(
                            orderId = dto.id,
                            vendorId = dto.vendorId,
                            vendorName = dto.vendorName ?: "رستوران",
                            vendorEmoji = dto.vendorEmoji ?: "",
                            items = dto.items.map { "${it.productName} × ${it.quantity}" },
                            totalAmount = dto.finalAmount,
                            productIds = dto.items.mapNotNull { it.productId }.distinct()
                        )
                    }

                // This only logs. The popup itself is driven by pendingReviewOrder in the state.
                if (pendingReview != null) {
                    android.util.Log.d("OrdersViewModel", "⭐ Order #${pendingReview.orderId} needs review - popup will open")
                }

                // Steps are only built when there is an active order. Otherwise the step list is
                // empty.
                val activeSteps = activeOrder?.let { getOrderSteps(it.status) } ?: emptyList()

                // The backend value seeds the countdown. A missing value becomes 0, which leads to
                // stopTimer below.
                val backendRemainingSeconds = activeOrderDto?.remainingSeconds ?: 0L
                val preparationMinutes = activeOrderDto?.preparationTime ?: 0

                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    activeOrder = activeOrder,
                    activeSteps = activeSteps,
                    otherOrders = otherOrders,
                    allOrders = allOrders,
                    error = null,
                    remainingSeconds = backendRemainingSeconds,
                    preparationMinutes = preparationMinutes,
                    pendingReviewOrder = pendingReview,
                    reviewedOrderIds = reviewed
                )

                // In the else branch stopTimer sets remainingSeconds back to 0, even if the
                // backend sent a positive value without an active order.
                if (activeOrder != null && backendRemainingSeconds > 0) {
                    startTimer()
                } else {
                    stopTimer()
                }

            } catch (e: Exception) {
                // The copy below keeps whatever order lists were shown before and only adds the
                // error text.
                android.util.Log.e("OrdersViewModel", "❌ Error loading orders: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = ErrorHandler.getFriendlyMessage(e.message)
                )
            }
        }
    }

    private fun startTimer() {
        timerJob?.cancel()

        // A countdown that has already reached zero only clears the running flag and starts no
        // coroutine.
        if (_uiState.value.remainingSeconds <= 0) {
            _uiState.value = _uiState.value.copy(isTimerRunning = false)
            return
        }

        _uiState.value = _uiState.value.copy(isTimerRunning = true)

        timerJob = viewModelScope.launch {
            // The loop reads the state on every tick. For example, 90 seconds takes 90 one-second
            // steps before isTimerRunning becomes false.
            while (_uiState.value.remainingSeconds > 0) {
                delay(1000)
                _uiState.value = _uiState.value.copy(
                    remainingSeconds = _uiState.value.remainingSeconds - 1
                )
            }
            _uiState.value = _uiState.value.copy(isTimerRunning = false)
        }
    }

    /**
     * Besides cancelling the job, this zeroes remainingSeconds, so the screen shows no time left
     * afterwards.
     */
    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
        _uiState.value = _uiState.value.copy(
            remainingSeconds = 0L,
            isTimerRunning = false
        )
    }

    /**
     * The checks run in order: a pending order must exist, the rating must be 1 to 5, and the
     * comment must not be blank. Each failure only sets reviewMessage and sends no request.
     */
    fun submitOrderReview(rating: Int, comment: String) {
        val order = _uiState.value.pendingReviewOrder ?: run {
            _uiState.value = _uiState.value.copy(reviewMessage = "سفارشی برای ثبت نظر یافت نشد")
            return
        }
        if (rating < 1 || rating > 5) {
            _uiState.value = _uiState.value.copy(reviewMessage = "لطفاً امتیاز خود را انتخاب کنید")
            return
        }
        if (comment.isBlank()) {
            _uiState.value = _uiState.value.copy(reviewMessage = "لطفاً نظر خود را وارد کنید")
            return
        }
        viewModelScope.launch {
            // The previous message and success flag are cleared before the request, so the screen
            // shows only the outcome of this attempt.
            _uiState.value = _uiState.value.copy(isSubmittingReview = true, reviewMessage = null, showReviewSuccess = false)
            try {
                // The review goes to the vendor, along with the order's distinct product ids. An
                // empty id list is sent as null.
                val response = RetrofitClient.api.submitReview(
                    SubmitReviewRequest(
                        vendorId = order.vendorId,
                        productIds = order.productIds.ifEmpty { null },
                        rating = rating,
                        comment = comment
                    )
                )
                if (response.success) {
                    // The order id is stored in preferences before the state changes, so a later
                    // loadOrders will not offer this order again.
                    val newReviewedIds = _uiState.value.reviewedOrderIds + order.orderId
                    saveReviewedOrderIds(newReviewedIds)
                    _uiState.value = _uiState.value.copy(
                        isSubmittingReview = false,
                        reviewMessage = null,
                        showReviewSuccess = true,
                        pendingReviewOrder = null,
                        reviewedOrderIds = newReviewedIds
                    )
                    // The success flag stays up for two seconds. The reload that follows may then
                    // pick the next delivered order that has not been reviewed.
                    delay(2000)
                    _uiState.value = _uiState.value.copy(showReviewSuccess = false)
                    loadOrders()
                } else {
                    _uiState.value = _uiState.value.copy(
                        isSubmittingReview = false,
                        reviewMessage = response.message ?: "خطا در ثبت نظر"
                    )
                }
            } catch (e: Exception) {
                // Any exception, whether network or parsing, gives the same generic connection
                // message.
                _uiState.value = _uiState.value.copy(
                    isSubmittingReview = false,
                    reviewMessage = "خطا در ارتباط با سرور"
                )
            }
        }
    }

    fun dismissReviewPopup() {
        // Does nothing when no review popup is pending.
        val order = _uiState.value.pendingReviewOrder ?: return
        // A dismissed order counts as reviewed so the popup is not shown again
        val newReviewedIds = _uiState.value.reviewedOrderIds + order.orderId
        saveReviewedOrderIds(newReviewedIds)
        _uiState.value = _uiState.value.copy(
            pendingReviewOrder = null,
            reviewedOrderIds = newReviewedIds,
            reviewMessage = null
        )
        // The reload waits 300 ms and then rebuilds the lists and the pending review from the
        // server.
        viewModelScope.launch { delay(300); loadOrders() }
    }

    /**
     * Reads the comma-separated ids back. Pieces that are not whole numbers are dropped, and any
     * exception gives an empty set, so earlier popups may show again.
     */
    private fun loadReviewedOrderIds(): Set<Int> {
        return try {
            val prefs = MyApplication.appContext
                .getSharedPreferences("rensaza_prefs", Context.MODE_PRIVATE)
            val stored = prefs.getString("reviewed_order_ids", "") ?: ""
            if (stored.isBlank()) emptySet()
            else stored.split(",").mapNotNull { it.toIntOrNull() }.toSet()
        } catch (e: Exception) { emptySet() }
    }

    /**
     * The ids are joined into text such as {12, 7} → "12,7". apply writes in the background, and a
     * failure is only logged.
     */
    private fun saveReviewedOrderIds(ids: Set<Int>) {
        try {
            MyApplication.appContext
                .getSharedPreferences("rensaza_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("reviewed_order_ids", ids.joinToString(","))
                .apply()
        } catch (e: Exception) { android.util.Log.e("OrdersViewModel", "Error saving reviewed IDs: ${ErrorHandler.getFriendlyMessage(e.message)}") }
    }

    fun clearReviewMessages() {
        _uiState.value = _uiState.value.copy(reviewMessage = null, showReviewSuccess = false)
    }

    fun refresh() {
        loadOrders()
    }

    /**
     * Replaces the whole state with defaults, which also drops the reviewed ids held in memory;
     * the stored copy in preferences stays.
     */
    fun logout() {
        stopTimer()
        _uiState.value = OrdersUiState(isLoading = false)
    }

    /**
     * Unlike logout, this keeps error, reviewedOrderIds and review messages. Only orders, loading,
     * the pending review and the timer are reset.
     */
    fun clearCache() {
        stopTimer()
        _uiState.value = _uiState.value.copy(
            activeOrder = null,
            otherOrders = emptyList(),
            allOrders = emptyList(),
            isLoading = false,
            pendingReviewOrder = null
        )
    }

    /**
     * Clearing first keeps the previous user's orders from showing while the new load runs.
     */
    fun refreshAfterLogin() {
        clearCache()
        loadOrders()
    }

    /**
     * remainingMinutes uses the DTO's preparationTime when present. Otherwise it uses a fixed
     * estimate for the status, for example 15 for "preparing".
     */
    private fun convertToOrder(dto: OrderDto): Order {
        return Order(
            id = dto.id.toString(),
            restaurantName = dto.vendorName ?: "رستوران",
            restaurantEmoji = dto.vendorEmoji ?: "",
            items = dto.items.map { "${it.productName} × ${it.quantity}" },
            totalPrice = dto.finalAmount,
            status = getOrderStatus(dto.status),
            progress = getProgress(dto.status),
            remainingMinutes = dto.preparationTime ?: getRemainingMinutes(dto.status),
            date = DateUtils.toPersianDate(dto.createdAt),
            orderType = dto.orderType ?: "delivery"
        )
    }

    /**
     * Any status not listed, including null-like or new values, is shown as PENDING.
     */
    private fun getOrderStatus(status: String): OrderStatus {
        return when (status) {
            "pending" -> OrderStatus.PENDING
            "confirmed" -> OrderStatus.CONFIRMED
            "preparing" -> OrderStatus.PREPARING
            "delivering" -> OrderStatus.DELIVERING
            "delivered" -> OrderStatus.DELIVERED
            "cancelled" -> OrderStatus.CANCELLED
            else -> OrderStatus.PENDING
        }
    }

    /**
     * Progress is a fraction of the bar. "cancelled" and unknown statuses fall to 0.
     */
    private fun getProgress(status: String): Float {
        return when (status) {
            "pending" -> 0.08f
            "confirmed" -> 0.25f
            "preparing" -> 0.5f
            "delivering" -> 0.75f
            "delivered" -> 1.0f
            else -> 0f
        }
    }

    /**
     * Delivered, cancelled and unknown statuses give 0 minutes.
     */
    private fun getRemainingMinutes(status: String): Int {
        return when (status) {
            "pending" -> 25
            "confirmed" -> 20
            "preparing" -> 15
            "delivering" -> 10
            else -> 0
        }
    }

    private fun getOrderSteps(status: OrderStatus): List<OrderStatusStep> {
        if (status == OrderStatus.CANCELLED) {
            // Cancelled orders get the four steps without setting isCompleted or isActive.
            return listOf(
                OrderStatusStep("تأیید سفارش", "سفارش ثبت و تأیید شد"),
                OrderStatusStep("آماده‌سازی", "در حال آماده‌سازی سفارش"),
                OrderStatusStep("در حال ارسال", "سفارش در راه است"),
                OrderStatusStep("تحویل شده", "سفارش به دست شما رسید")
            )
        }

        val steps = listOf(
            OrderStatusStep("تأیید سفارش", "سفارش ثبت و تأیید شد"),
            OrderStatusStep("آماده‌سازی", "در حال آماده‌سازی سفارش"),
            OrderStatusStep("در حال ارسال", "سفارش در راه است"),
            OrderStatusStep("تحویل شده", "سفارش به دست شما رسید")
        )

        // PENDING and CONFIRMED share the first step. For PREPARING (index 1), step 0 is
        // completed, step 1 is active, and steps 2 and 3 are neither.
        val currentIndex = when (status) {
            OrderStatus.PENDING, OrderStatus.CONFIRMED -> 0
            OrderStatus.PREPARING -> 1
            OrderStatus.DELIVERING -> 2
            OrderStatus.DELIVERED -> 3
            else -> 0
        }

        // For DELIVERED (index 3) the first three steps are completed and the last is marked
        // active, not completed.
        return steps.mapIndexed { index, step ->
            step.copy(
                isCompleted = index < currentIndex,
                isActive = index == currentIndex
            )
        }
    }

    /**
     * viewModelScope is cancelled once the view model is cleared. stopTimer also drops the job
     * reference and resets the countdown fields.
     */
    override fun onCleared() {
        super.onCleared()
        stopTimer()
    }
}
