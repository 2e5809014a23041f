package ir.rensaza.app.model

/**
 * مدل کد تخفیف
 */
data class DiscountCode(
    val id: String,
    val code: String,
    val percent: Int,           // درصد تخفیف
    val maxAmount: Long? = null, // سقف مبلغ تخفیف (اختیاری)
    val isActive: Boolean = true,
    val targetUsers: List<String> = emptyList(), // کاربران هدف
    val usageLimit: Int = 100,   // سقف استفاده
    val usedCount: Int = 0       // تعداد استفاده شده
)
