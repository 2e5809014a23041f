/*
 * Describes the cart screen's full state as one immutable value, grouping loading flags, user
 * details, cart items, Long price figures, order note, address, discount code and order and
 * payment results.
 */
package ir.rensaza.app.ui.cart

import ir.rensaza.app.data.remote.dto.CartItemDto
import ir.rensaza.app.model.UserInfo

/**
 * Every field has a default, so CartUiState() yields an empty, non-loading cart whose orderType is
 * "delivery".
 */
data class CartUiState(
    val isLoading: Boolean = false,
    val isOrderPlacing: Boolean = false,
    val userInfo: UserInfo = UserInfo(
        "", "", "",
    ),
    val items: List<CartItemDto> = emptyList(),
    val itemCount: Int = 0,
    val subtotal: Long = 0,
    val deliveryPrice: Long = 0,
    val actualDeliveryPrice: Long = 0,
    val isFreeDelivery: Boolean = false,
    val totalDiscount: Long = 0,
    val totalPrice: Long = 0,
    val orderNote: String = "",
    val selectedAddress: String = "",
    val discountCode: String = "",
    val isDiscountApplied: Boolean = false,
    val error: String? = null,
    val isOrderPlaced: Boolean = false,
    val orderId: Int? = null,
    val vendorId: Int = 0,
    val paymentUrl: String? = null,
    val isPaymentCompleted: Boolean = false,
    val trackId: String? = null,
    val freeDeliveryThreshold: Long = 0,
    val orderType: String = "delivery",
)
