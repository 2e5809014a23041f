package ir.rensaza.app.ui.menu

/**
 * اطلاعات رستوران برای صفحه منوی سفارش
 */
data class RestaurantInfo(
    val name: String,
    val emoji: String,
    val rating: Double,
    val reviewCount: Int,
    val address: String,
    val phone: String = "",
    val deliveryTime: String,
    val freeDelivery: Boolean = false,
    val isOpen: Boolean = true,
    val todayWorkingHour: TodayWorkingHour? = null,
    val categories: List<String> = emptyList()
)
