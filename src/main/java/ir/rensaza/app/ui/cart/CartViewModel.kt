/*
 * Keeps the cart screen's state in one StateFlow of CartUiState, and each action replaces that
 * value with an edited copy. On creation it reads the saved order type from shared preferences,
 * then loads the profile and the cart. Each successful cart response goes through
 * applyCartResponse, which works out the delivery charge and total from the order type and the
 * free-delivery threshold, and checks an applied discount code again. Checkout runs from
 * placeOrder, which gets a payment link and opens the gateway, to verifyPaymentAndCreateOrder,
 * which confirms the payment by track id and empties the cart; cancelPendingPayment drops a
 * payment still pending.
 */
package ir.rensaza.app.ui.cart

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.rensaza.app.MyApplication
import ir.rensaza.app.data.remote.TokenManager
import ir.rensaza.app.data.remote.dto.CartResponse
import ir.rensaza.app.data.remote.dto.OrderItemRequest
import ir.rensaza.app.data.repository.CartRepository
import ir.rensaza.app.data.repository.OrderRepository
import ir.rensaza.app.data.repository.ProductRepository
import ir.rensaza.app.data.repository.UserRepository
import ir.rensaza.app.model.UserInfo
import ir.rensaza.app.service.ZibalPaymentService
import ir.rensaza.app.utils.ErrorHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Each instance builds its own repositories. Network work runs in viewModelScope, so coroutines
 * still running are cancelled when the ViewModel is cleared.
 */
class CartViewModel : ViewModel() {

    /**
     * Only this class writes the mutable flow. Each change is a copy() of the current value, so
     * any field a copy doesn't name keeps its previous value.
     */
    private val _uiState = MutableStateFlow(CartUiState())
    /**
     * Screens read this read-only view; the actions below are the only way to change it.
     */
    val uiState: StateFlow<CartUiState> = _uiState.asStateFlow()

    private val cartRepository = CartRepository()
    private val orderRepository = OrderRepository()
    private val userRepository = UserRepository()
    private val productRepository = ProductRepository()

    /**
     * loadOrderType runs synchronously before loadCart launches its coroutine, so
     * applyCartResponse sees the saved order type when it works out delivery. loadUserInfo and
     * loadCart run in separate coroutines, and neither waits for the other.
     */
    init {
        loadOrderType() // ← اول orderType
        loadUserInfo()
        loadCart()
    }

    private fun loadOrderType() {
        try {
            // changeOrderType writes to the same preferences file and key, so the names here and
            // there must match.
            val prefs = MyApplication.appContext.getSharedPreferences("rensaza_prefs", Context.MODE_PRIVATE)
            // A missing key gives the default, and the elvis operator covers a null return, so
            // savedType is never null.
            val savedType = prefs.getString("order_type", "delivery") ?: "delivery"

            // Any other stored string is ignored, and the state keeps the orderType it was built
            // with.
            if (savedType == "delivery" || savedType == "dine_in") {
                _uiState.value = _uiState.value.copy(orderType = savedType)
                Log.d("CartViewModel", "✅ Loaded orderType: $savedType")
            }
        } catch (e: Exception) {
            Log.e("CartViewModel", "Error loading orderType: ${ErrorHandler.getFriendlyMessage(e.message)}")
        }
    }

    /**
     * تغییر نوع سفارش (حضوری/ارسال) + ذخیره در prefs
     */
    fun changeOrderType(type: String) {
        // Any input other than exactly "dine_in", including an empty or misspelled string, is
        // treated as "delivery".
        val normalizedType = if (type == "dine_in") "dine_in" else "delivery"

        // Returns early when nothing changes, so preferences aren't rewritten and totals aren't
        // recomputed.
        if (_uiState.value.orderType == normalizedType) return

        Log.d("CartViewModel", "🔄 Changing orderType: ${_uiState.value.orderType} → $normalizedType")

        // ذخیره در prefs (با application context)
        try {
            val prefs = MyApplication.appContext
                .getSharedPreferences("rensaza_prefs", Context.MODE_PRIVATE)
            // apply() writes in the background. If saving throws, the catch only logs it and the
            // state below is still updated.
            prefs.edit().putString("order_type", normalizedType).apply()
        } catch (e: Exception) {
            Log.e("CartViewModel", "Error saving orderType: ${ErrorHandler.getFriendlyMessage(e.message)}")
        }

        // محاسبه مجدد
        val subtotal = _uiState.value.subtotal
        // The total is recomputed locally from the last known subtotal and discount, with no
        // server call.
        val discount = _uiState.value.totalDiscount

        // Dine-in has no delivery at all, so isFreeDelivery stays false. With a subtotal of 200000
        // and a discount of 20000, the total is 180000.
        if (normalizedType == "dine_in") {
            _uiState.value = _uiState.value.copy(
                actualDeliveryPrice = 0L,
                isFreeDelivery = false,
                totalPrice = subtotal - discount,
                orderType = normalizedType
            )
        } else {
            // حالت ارسال
            val threshold = _uiState.value.freeDeliveryThreshold
            // deliveryPrice holds the base fee from the last cart response, so switching back to
            // delivery can restore it.
            val baseDelivery = _uiState.value.deliveryPrice
            // A threshold of zero or less turns free delivery off. With a threshold of 300000 and
            // a base fee of 40000, a subtotal of 350000 gives delivery 0, while a subtotal of
            // 250000 gives delivery 40000 and a total of 290000 minus the discount.
            val qualifiesForFreeDelivery = threshold > 0 && subtotal >= threshold
            val finalDeliveryPrice = if (qualifiesForFreeDelivery) 0L else baseDelivery
            val newTotal = subtotal - discount + finalDeliveryPrice

            _uiState.value = _uiState.value.copy(
                actualDeliveryPrice = finalDeliveryPrice,
                isFreeDelivery = qualifiesForFreeDelivery,
                totalPrice = newTotal,
                orderType = normalizedType
            )
        }
    }

    /**
     * Fills userInfo and selectedAddress from the server profile. If that fails, it falls back to
     * the address saved in TokenManager.
     */
    fun loadUserInfo() {
        viewModelScope.launch {
            try {
                // A user id of zero or less counts as logged out, and the state is left as it is.
                if (TokenManager.getUserId() <= 0) {
                    Log.d("CartViewModel", "⚠️ No user logged in, skip loading user info")
                    return@launch
                }

                val profileResult = userRepository.getProfile()

                if (profileResult.isSuccess) {
                    val profileData = profileResult.getOrNull()
                    if (profileData != null) {
                        // The server's address takes precedence; the locally saved one is used
                        // only when the profile has none.
                        val fullAddress = profileData.address ?: TokenManager.getUserFullAddress()
                        _uiState.value = _uiState.value.copy(
                            userInfo = UserInfo(
                                fullName = profileData.name ?: "",
                                phone = profileData.phone,
                                address = fullAddress
                            ),
                            selectedAddress = fullAddress
                        )
                        // Only a non-blank address is saved, so a blank one never overwrites what
                        // TokenManager holds.
                        if (fullAddress.isNotBlank()) {
                            TokenManager.saveUserFullAddress(fullAddress)
                        }
                    }
                    // After a successful call that returns null data, nothing changes and the
                    // fallback below is not tried.
                    return@launch
                }

                // اگر شکست خورد، سعی کن از TokenManager fallback استفاده کنی
                val fallbackAddress = TokenManager.getUserFullAddress()
                // On failure only the address fields change; the name and phone in userInfo keep
                // their previous values.
                if (fallbackAddress.isNotBlank()) {
                    _uiState.value = _uiState.value.copy(
                        userInfo = _uiState.value.userInfo.copy(address = fallbackAddress),
                        selectedAddress = fallbackAddress
                    )
                }

            } catch (e: Exception) {
                // Errors here are only logged; no error message reaches the screen.
                Log.e(
                    "CartViewModel",
                    "❌ Error loading user info: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    fun loadCart() {
        viewModelScope.launch {
            try {
                // When logged out, only isLoading, items and itemCount are reset; the totals and
                // discount fields keep their previous values.
                if (TokenManager.getUserId() <= 0) {
                    Log.d("CartViewModel", "⚠️ No user logged in, skip loading cart")
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        items = emptyList(),
                        itemCount = 0
                    )
                    return@launch
                }
                // Clears any earlier error before the request, so a failure message always comes
                // from this call.
                _uiState.value = _uiState.value.copy(isLoading = true, error = null)

                val result = cartRepository.getCart()

                if (result.isSuccess) {
                    val cart = result.getOrNull()
                    if (cart != null) {
                        Log.d(
                            "CartViewModel",
                            "✅ Cart received: items=${cart.items.size}, subtotal=${cart.subtotal}"
                        )
                        // All totals come from applyCartResponse, so delivery and discount rules
                        // live in one place.
                        applyCartResponse(cart)
                    }
                } else {
                    // If getFriendlyMessage returns null, a fixed message is used instead.
                    val friendly = ErrorHandler.getFriendlyMessage(
                        result.exceptionOrNull()?.message
                    ) ?: "خطا در دریافت سبد خرید"
                    Log.e("CartViewModel", "❌ Failed to load cart: $friendly")
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = friendly
                    )
                }

            } catch (e: Exception) {
                // Thrown exceptions go to the same error field as a failed Result, with the
                // message prefixed.
                Log.e("CartViewModel", "❌ Error loading cart: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در دریافت سبد خرید: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    /**
     * size and notes are passed to the repository unchanged. The server returns the whole updated
     * cart, which replaces the local one.
     */
    fun addToCart(
        productId: Int,
        size: String? = null,
        quantity: Int = 1,
        notes: String? = null
    ) {
        viewModelScope.launch {
            try {
                // Unlike loadCart, a logged-out user gets an error message here instead of a
                // silent skip.
                if (TokenManager.getUserId() <= 0) {
                    _uiState.value = _uiState.value.copy(error = "لطفاً ابتدا وارد شوید")
                    return@launch
                }
                _uiState.value = _uiState.value.copy(isLoading = true, error = null)

                val result = cartRepository.addToCart(productId, size, quantity, notes)

                if (result.isSuccess) {
                    val cart = result.getOrNull()
                    if (cart != null) {
                        applyCartResponse(cart)
                        Log.d("CartViewModel", "✅ Item added to cart. Total: ${cart.totalPrice}")
                    }
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = ErrorHandler.getFriendlyMessage(
                            result.exceptionOrNull()?.message
                        ) ?: "خطا در افزودن به سبد"
                    )
                }
            } catch (e: Exception) {
                Log.e("CartViewModel", "❌ Error adding to cart: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در افزودن به سبد: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    /**
     * The current quantity is read from state, so an id not in the cart does nothing.
     */
    fun increaseQuantity(itemId: Int) {
        val item = _uiState.value.items.find { it.id == itemId } ?: return
        updateQuantity(itemId, item.quantity + 1)
    }

    /**
     * At quantity 1 the item is removed instead of being set to zero: 3 becomes 2, while 1 calls
     * removeItem.
     */
    fun decreaseQuantity(itemId: Int) {
        val item = _uiState.value.items.find { it.id == itemId } ?: return
        if (item.quantity > 1) {
            updateQuantity(itemId, item.quantity - 1)
        } else {
            removeItem(itemId)
        }
    }

    /**
     * Has no login check of its own; it is reached only through increaseQuantity and
     * decreaseQuantity.
     */
    private fun updateQuantity(itemId: Int, newQuantity: Int) {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true, error = null)

                // The server sets the absolute quantity, and the full cart it returns replaces
                // local totals.
                val result = cartRepository.updateCartItem(itemId, newQuantity)

                if (result.isSuccess) {
                    val cart = result.getOrNull()
                    if (cart != null) {
                        applyCartResponse(cart)
                    }
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = ErrorHandler.getFriendlyMessage(
                            result.exceptionOrNull()?.message
                        ) ?: "خطا در به‌روزرسانی"
                    )
                }
            } catch (e: Exception) {
                Log.e("CartViewModel", "❌ Error updating quantity: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در به‌روزرسانی: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    /**
     * Removes one item on the server and applies the cart it returns.
     */
    fun removeItem(itemId: Int) {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true, error = null)

                val result = cartRepository.removeFromCart(itemId)

                if (result.isSuccess) {
                    val cart = result.getOrNull()

                    // When the server reports an empty cart, every cart and discount field is
                    // reset here, so an applied code and its flag don't carry over to items added
                    // later.
                    if (cart != null && cart.items.isEmpty()) {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            items = emptyList(),
                            itemCount = 0,
                            subtotal = 0L,
                            deliveryPrice = 0L,
                            actualDeliveryPrice = 0L,
                            isFreeDelivery = false,
                            totalDiscount = 0L,
                            totalPrice = 0L,
                            discountCode = "",
                            isDiscountApplied = false,
                            error = null,
                            vendorId = 0,
                            freeDeliveryThreshold = 0L
                        )
                    } else if (cart != null) {
                        // A cart that still has items goes through the usual recalculation, which
                        // also checks an applied code again.
                        applyCartResponse(cart)
                    }
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = ErrorHandler.getFriendlyMessage(
                            result.exceptionOrNull()?.message
                        ) ?: "خطا در حذف"
                    )
                }
            } catch (e: Exception) {
                Log.e("CartViewModel", "❌ Error removing item: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در حذف: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    /**
     * Empties the cart on the server. The local state is cleared only after the server confirms.
     */
    fun clearCart() {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true, error = null)

                // On success the same cart and discount fields are reset as when removeItem
                // empties the cart.
                val result = cartRepository.clearCart()

                if (result.isSuccess) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        items = emptyList(),
                        itemCount = 0,
                        subtotal = 0L,
                        deliveryPrice = 0L,
                        actualDeliveryPrice = 0L,
                        isFreeDelivery = false,
                        totalDiscount = 0L,
                        totalPrice = 0L,
                        discountCode = "",
                        isDiscountApplied = false,
                        error = null,
                        vendorId = 0,
                        freeDeliveryThreshold = 0L
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = ErrorHandler.getFriendlyMessage(
                            result.exceptionOrNull()?.message
                        ) ?: "خطا در خالی کردن سبد"
                    )
                }
            } catch (e: Exception) {
                Log.e("CartViewModel", "❌ Error clearing cart: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در خالی کردن سبد: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    /**
     * Checks a code against the current subtotal on the server. It is called from the screen and
     * also from applyCartResponse after each cart update.
     */
    fun applyDiscountCode(code: String) {
        viewModelScope.launch {
            try {
                _uiState.value = _uiState.value.copy(isLoading = true, error = null)

                val currentSubtotal = _uiState.value.subtotal
                // A subtotal of zero or less means there is nothing to discount, so no request is
                // sent.
                if (currentSubtotal <= 0) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "سبد خرید خالی است"
                    )
                    return@launch
                }

                Log.d("CartViewModel", "📤 Applying discount: code=$code, subtotal=$currentSubtotal")

                // The subtotal is read before the call, and that same value is used for the total
                // below.
                val result = cartRepository.validateDiscount(code, currentSubtotal)

                if (result.isSuccess) {
                    val response = result.getOrNull()
                    // A successful call whose response has isValid false is handled as a
                    // rejection.
                    if (response != null && response.isValid) {
                        val discountAmount = response.discountAmount
                        // actualDeliveryPrice keeps the dine-in and free-delivery result: a
                        // subtotal of 500000, a discount of 50000 and delivery of 30000 give
                        // 480000.
                        val newTotal = currentSubtotal - discountAmount + _uiState.value.actualDeliveryPrice

                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            totalDiscount = discountAmount,
                            totalPrice = newTotal,
                            discountCode = code.trim().uppercase(),
                            isDiscountApplied = true,
                            error = null
                        )
                        Log.d("CartViewModel", "✅ Discount applied: $discountAmount تومان off, new total: $newTotal")
                    } else {
                        // On rejection the total drops the discount, but discountCode keeps its
                        // earlier value.
                        val errMsg = response?.message ?: "کد تخفیف نامعتبر است"
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            totalDiscount = 0L,
                            totalPrice = currentSubtotal + _uiState.value.actualDeliveryPrice,
                            isDiscountApplied = false,
                            error = errMsg
                        )
                        Log.e("CartViewModel", "❌ Discount invalid: $errMsg")
                    }
                } else {
                    // A failed call clears the discount the same way an invalid code does.
                    val errorMessage = ErrorHandler.getFriendlyMessage(
                        result.exceptionOrNull()?.message
                    ) ?: "کد تخفیف نامعتبر است"
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        totalDiscount = 0L,
                        totalPrice = currentSubtotal + _uiState.value.actualDeliveryPrice,
                        isDiscountApplied = false,
                        error = errorMessage
                    )
                    Log.e("CartViewModel", "❌ Discount failed: $errorMessage")
                }
            } catch (e: Exception) {
                // A thrown exception leaves the discount fields as they were and only sets the
                // error.
                Log.e("CartViewModel", "❌ Error applying discount: ${ErrorHandler.getFriendlyMessage(e.message)}", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "خطا در اعمال تخفیف: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    /**
     * Works locally with no server call. The total falls back to subtotal plus the delivery
     * actually charged.
     */
    fun removeDiscount() {
        val newTotal = _uiState.value.subtotal + _uiState.value.actualDeliveryPrice
        _uiState.value = _uiState.value.copy(
            totalDiscount = 0L,
            totalPrice = newTotal,
            discountCode = "",
            isDiscountApplied = false,
            error = null
        )
        Log.d("CartViewModel", "🗑️ Discount removed, new total: $newTotal")
    }

    /**
     * Every successful cart response that still has items passes through here, and the server's
     * values replace the local totals.
     */
    private fun applyCartResponse(cart: CartResponse) {
        // Uses the response's vendorId first, then the first item's, then 0. placeOrder treats 0
        // as no vendor.
        val vendorId = cart.vendorId
            ?: cart.items.firstOrNull()?.vendorId ?: 0

        // The base fee is kept apart from the fee actually charged, so changeOrderType can restore
        // it later.
        val baseDelivery = cart.deliveryPrice
        val freeThreshold = cart.freeDeliveryThreshold
        val subtotal = cart.subtotal
        val discount = cart.discountAmount

        // ← چک orderType
        val isDineIn = _uiState.value.orderType == "dine_in"

        // ← تعیین هزینه ارسال بر اساس نوع سفارش
        val qualifiesForFreeDelivery = !isDineIn &&
                freeThreshold > 0 && subtotal >= freeThreshold

        // Dine-in and free delivery both charge nothing, but isFreeDelivery is true only for the
        // delivery case.
        val finalDeliveryPrice = when {
            isDineIn -> 0L
            qualifiesForFreeDelivery -> 0L
            else -> baseDelivery
        }

        // With a subtotal of 120000, no discount, a base fee of 25000 and a threshold of 100000,
        // delivery is free and the total is 120000. With a threshold of 150000 the total is
        // 145000.
        val newTotal = subtotal - discount + finalDeliveryPrice

        // totalDiscount first takes the server's discountAmount; an applied code then replaces it
        // below.
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            items = cart.items,
            itemCount = cart.totalItems,
            subtotal = subtotal,
            deliveryPrice = baseDelivery,
            actualDeliveryPrice = finalDeliveryPrice,
            isFreeDelivery = qualifiesForFreeDelivery,
            totalDiscount = discount,
            totalPrice = newTotal,
            error = null,
            vendorId = vendorId,
            freeDeliveryThreshold = freeThreshold
        )
        // The server's cart doesn't carry the code: one applied before is checked again against
        // the new subtotal, so the total shown is what paying charges. An empty cart has nothing
        // to check it against.
        if (_uiState.value.isDiscountApplied && cart.items.isNotEmpty()) {
            // applyDiscountCode launches its own coroutine, so the state briefly shows the
            // server's discount before the checked amount replaces it.
            applyDiscountCode(_uiState.value.discountCode)
        }
    }

    /**
     * The vendorId argument is used only when state holds no vendor from the cart.
     */
    fun placeOrder(vendorId: Int) {
        viewModelScope.launch {
            try {
                // Checks login before setting isOrderPlacing, so a logged-out attempt never shows
                // progress.
                if (TokenManager.getUserId() <= 0) {
                    _uiState.value = _uiState.value.copy(
                        isOrderPlacing = false,
                        error = "لطفاً ابتدا وارد شوید"
                    )
                    return@launch
                }
                // isOrderPlacing marks the checkout as in progress until the gateway opens or a
                // step fails.
                _uiState.value = _uiState.value.copy(
                    isOrderPlacing = true,
                    error = null
                )

                // With 7 in state and 3 passed, 7 is used; with 0 in state, 3 is used; with both
                // 0, the order stops with an error.
                val finalVendorId = if (_uiState.value.vendorId > 0) _uiState.value.vendorId else vendorId
                if (finalVendorId <= 0) {
                    _uiState.value = _uiState.value.copy(
                        isOrderPlacing = false,
                        error = "شناسه فروشنده نامعتبر است"
                    )
                    return@launch
                }

                val isDineIn = _uiState.value.orderType == "dine_in"
                val deliveryAddress = _uiState.value.selectedAddress

                // An address is required only for delivery.
                if (!isDineIn && deliveryAddress.isNullOrBlank()) {
                    _uiState.value = _uiState.value.copy(
                        isOrderPlacing = false,
                        error = "لطفاً آدرس خود را انتخاب کنید"
                    )
                    return@launch
                }

                // Items come from the last loaded state, not from a new fetch, so prices are those
                // the cart last showed.
                val orderItems = _uiState.value.items.map { item ->
                    OrderItemRequest(
                        productId = item.productId,
                        productName = item.productName,
                        size = item.size,
                        quantity = item.quantity,
                        price = item.price
                    )
                }

                // Empty carts are rejected after the address check, so only one error is shown at
                // a time.
                if (orderItems.isEmpty()) {
                    _uiState.value = _uiState.value.copy(
                        isOrderPlacing = false,
                        error = "سبد خرید خالی است"
                    )
                    return@launch
                }

                Log.d(
                    "CartViewModel",
                    "📤 Requesting payment - vendorId=$finalVendorId, items=${orderItems.size}, orderType=${_uiState.value.orderType}"
                )

                // Dine-in sends a fixed text in place of an address.
                val addressToSend = if (isDineIn) "مراجعه حضوری" else deliveryAddress
                // A blank note is sent as null.
                val noteToSend = _uiState.value.orderNote?.takeIf { it.isNotBlank() }
                // A code is sent only while it is applied, in the trimmed, uppercased form stored
                // by applyDiscountCode.
                val discountCodeToSend = if (_uiState.value.isDiscountApplied)
                    _uiState.value.discountCode else null

                // The fee sent is actualDeliveryPrice, so it is 0 for dine-in or free delivery,
                // and matches the total shown.
                val zibalResult = ZibalPaymentService.requestPayment(
                    vendorId = finalVendorId,
                    items = orderItems,
                    address = addressToSend,
                    note = noteToSend,
                    discountCode = discountCodeToSend,
                    deliveryPrice = _uiState.value.actualDeliveryPrice,
                    mobile = TokenManager.getUserPhone(),
                    orderType = _uiState.value.orderType
                )

                // Both the success flag and a non-null URL are needed; trackId is kept so the
                // payment can be verified or cancelled later.
                if (zibalResult.success && zibalResult.paymentUrl != null) {
                    _uiState.value = _uiState.value.copy(
                        error = null,
                        isPaymentCompleted = false,
                        paymentUrl = zibalResult.paymentUrl,
                        trackId = zibalResult.trackId
                    )
                    Log.d("CartViewModel", "✅ Payment ready - URL: ${zibalResult.paymentUrl}")

                    // isOrderPlacing stays true until openPaymentGateway clears it after the gateway
                    // opens.
                    openPaymentGateway(MyApplication.appContext)

                } else {
                    // The payment service's own message takes precedence over the fixed one.
                    _uiState.value = _uiState.value.copy(
                        isOrderPlacing = false,
                        error = zibalResult.errorMessage
                            ?: "خطا در اتصال به درگاه"
                    )
                }

            } catch (e: Exception) {
                Log.e(
                    "CartViewModel",
                    "❌ Error in placeOrder: ${ErrorHandler.getFriendlyMessage(e.message)}",
                    e
                )
                _uiState.value = _uiState.value.copy(
                    isOrderPlacing = false,
                    error = "خطا: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        }
    }

    /**
     * Suspends in the caller's scope. It returns true when the payment is verified or reported as
     * already verified, and false otherwise.
     */
    suspend fun verifyPaymentAndCreateOrder(trackId: String): Boolean {
        return try {
            Log.d("CartViewModel", "═══════════════════════════════════")
            Log.d("CartViewModel", "✅ Verifying payment: trackId=$trackId")
            Log.d("CartViewModel", "═══════════════════════════════════")

            // Verification is keyed only by trackId; the cart in state is not sent.
            val result = ZibalPaymentService.verifyPayment(trackId)

            // On success the cart, discount and checkout fields are reset and isOrderPlaced is
            // set. orderId becomes null when the returned id is missing or isn't an integer
            // string.
            if (result.success) {
                // ✅ حالت 1: موفقیت واقعی
                Log.d("CartViewModel", "✅ Payment verified! OrderId: ${result.orderId}")

                // پاکسازی سبد خرید
                _uiState.value = _uiState.value.copy(
                    isOrderPlacing = false,
                    items = emptyList(),
                    itemCount = 0,
                    subtotal = 0L,
                    deliveryPrice = 0L,
                    actualDeliveryPrice = 0L,
                    isFreeDelivery = false,
                    totalDiscount = 0L,
                    totalPrice = 0L,
                    discountCode = "",
                    isDiscountApplied = false,
                    error = null,
                    isPaymentCompleted = true,
                    orderId = result.orderId?.toIntOrNull(),
                    vendorId = 0,
                    paymentUrl = null,
                    isOrderPlaced = true,
                    trackId = null,
                    freeDeliveryThreshold = 0L
                )

                Log.d("CartViewModel", "✅ Order completed successfully: #${result.orderId?.toIntOrNull()}")
                return true

            } else {
                // ✅ حالت 2: موفق نیست - چک کنیم که قبلاً verify شده یا خیر
                val errorMessage = result.errorMessage ?: "خطا در تأیید پرداخت"
                // An "already verified" reply is found by a substring match on the error text.
                // That branch counts as success but leaves orderId, vendorId and
                // freeDeliveryThreshold as they were.
                Log.e("CartViewModel", "❌ Verify failed: $errorMessage")

                // 🔍 چک کنیم که آیا "already verified" هست یا خیر
                if (errorMessage.contains("قبلاً") || errorMessage.contains("already")) {
                    // ✅ این حالت موفقیت است - سفارش ساخته شده
                    Log.d("CartViewModel", "ℹ️ Payment was already verified - treating as success")

                    // The cart is emptied as on a verified payment, code included, so its totals and
                    // code don't carry over to the next order.
                    _uiState.value = _uiState.value.copy(
                        isOrderPlacing = false,
                        items = emptyList(),
                        itemCount = 0,
                        subtotal = 0L,
                        deliveryPrice = 0L,
                        actualDeliveryPrice = 0L,
                        isFreeDelivery = false,
                        totalDiscount = 0L,
                        totalPrice = 0L,
                        discountCode = "",
                        isDiscountApplied = false,
                        error = null,
                        isPaymentCompleted = true,
                        paymentUrl = null,
                        isOrderPlaced = true,
                        trackId = null
                    )

                    return true  // ✅ موفقیت!
                } else {
                    // ❌ خطای واقعی
                    _uiState.value = _uiState.value.copy(
                        isOrderPlacing = false,
                        error = errorMessage
                    )
                    // A real failure keeps the cart, so the user can try paying again.
                    return false
                }
            }

        } catch (e: Exception) {
            Log.e(
                "CartViewModel",
                "❌ Error verifying payment: ${ErrorHandler.getFriendlyMessage(e.message)}",
                e
            )
            // Exceptions return false after setting the error, just like a rejected verification.
            _uiState.value = _uiState.value.copy(
                isOrderPlacing = false,
                error = "خطا در تأیید پرداخت: ${ErrorHandler.getFriendlyMessage(e.message)}"
            )
            false
        }
    }

    /**
     * The default reads the trackId at call time. Without a track id the state is not touched;
     * otherwise the checkout fields are cleared whether cancelling succeeds, fails or throws.
     */
    fun cancelPendingPayment(trackIdToCancel: String? = _uiState.value.trackId) {
        if (!trackIdToCancel.isNullOrBlank()) {
            viewModelScope.launch {
                try {
                    Log.d("CartViewModel", "🚫 Cancelling pending payment: trackId=$trackIdToCancel")
                    // The returned flag only affects logging; the state is cleared either way.
                    val success = ZibalPaymentService.cancelPayment(trackIdToCancel)
                    if (success) {
                        Log.d("CartViewModel", "✅ Pending payment cancelled")
                    }
                    _uiState.value = _uiState.value.copy(
                        isOrderPlacing = false,
                        paymentUrl = null,
                        trackId = null
                    )
                } catch (e: Exception) {
                    Log.e(
                        "CartViewModel",
                        "❌ Error cancelling pending payment: ${ErrorHandler.getFriendlyMessage(e.message)}"
                    )
                    _uiState.value = _uiState.value.copy(
                        isOrderPlacing = false,
                        paymentUrl = null,
                        trackId = null
                    )
                }
            }
        } else {
            Log.d("CartViewModel", "ℹ️ No pending payment to cancel")
        }
    }

    /**
     * Opens the URL that placeOrder stored. placeOrder passes the application context.
     */
    fun openPaymentGateway(context: Context) {
        val paymentUrl = _uiState.value.paymentUrl
        if (paymentUrl != null) {
            try {
                ZibalPaymentService.openPaymentGateway(context, paymentUrl)
                // isOrderPlacing is cleared whether opening succeeds or fails; a failure also sets
                // the error message.
                _uiState.value = _uiState.value.copy(isOrderPlacing = false)
            } catch (e: Exception) {
                Log.e(
                    "CartViewModel",
                    "❌ Error opening payment: ${ErrorHandler.getFriendlyMessage(e.message)}",
                    e
                )
                _uiState.value = _uiState.value.copy(
                    isOrderPlacing = false,
                    error = "خطا در باز کردن درگاه پرداخت: ${ErrorHandler.getFriendlyMessage(e.message)}"
                )
            }
        } else {
            // Without a URL only the error is set, and isOrderPlacing keeps its value.
            _uiState.value = _uiState.value.copy(error = "لینک پرداخت یافت نشد")
        }
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    /**
     * Lets screens show their own messages through the same error field that the actions use.
     */
    fun setError(message: String) {
        _uiState.value = _uiState.value.copy(error = message)
    }

    /**
     * Returns the whole state to CartUiState defaults, including order type, address, note and
     * user info. The order type saved in preferences is kept and is read again by
     * refreshAfterLogin.
     */
    fun logout() {
        _uiState.value = CartUiState()
        TokenManager.logout()
        clearCache()
        Log.d("CartViewModel", "🗑️ Cart cache cleared on logout")
    }

    /**
     * Resets only local state; the server's cart is not cleared.
     */
    fun clearCache() {
        // orderType, selectedAddress, orderNote, userInfo, isLoading and isOrderPlacing are left as
        // they are.
        _uiState.value = _uiState.value.copy(
            items = emptyList(),
            itemCount = 0,
            subtotal = 0L,
            deliveryPrice = 0L,
            actualDeliveryPrice = 0L,
            isFreeDelivery = false,
            totalDiscount = 0L,
            totalPrice = 0L,
            discountCode = "",
            isDiscountApplied = false,
            error = null,
            isPaymentCompleted = false,
            orderId = null,
            vendorId = 0,
            paymentUrl = null,
            isOrderPlaced = false,
            trackId = null,
            freeDeliveryThreshold = 0L
        )
        Log.d("CartViewModel", "🗑️ Cart cache cleared")
    }

    /**
     * clearCache and loadOrderType finish synchronously before the two loads start, so the new
     * cart is priced with the saved order type.
     */
    fun refreshAfterLogin() {
        clearCache()
        loadOrderType()
        loadUserInfo()
        loadCart()
        Log.d("CartViewModel", "🔄 Cart refreshed after login")
    }

    /**
     * Saving the address to TokenManager lets loadUserInfo fall back to it later.
     */
    fun selectAddress(address: String) {
        _uiState.value = _uiState.value.copy(selectedAddress = address)
        TokenManager.saveUserFullAddress(address)
    }

    /**
     * The note is stored as typed; placeOrder drops a blank one.
     */
    fun updateOrderNote(note: String) {
        _uiState.value = _uiState.value.copy(orderNote = note)
    }

    /**
     * Clears only the checkout and payment fields; cart contents and discount stay as they are.
     */
    fun resetOrderState() {
        _uiState.value = _uiState.value.copy(
            isOrderPlacing = false,
            error = null,
            isPaymentCompleted = false,
            orderId = null,
            paymentUrl = null,
            isOrderPlaced = false,
            trackId = null
        )
    }

    /**
     * Reloads the cart and profile in parallel coroutines without reading the order type again.
     */
    fun refresh() {
        loadCart()
        loadUserInfo()
    }
}
