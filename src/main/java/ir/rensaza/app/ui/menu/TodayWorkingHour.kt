/*
 * Describes a single day's opening hours for display.
 */
package ir.rensaza.app.ui.menu

data class TodayWorkingHour(
    val dayName: String = "",
    val openTime: String = "",
    val closeTime: String = "",
    val isActive: Boolean = false
) {
    /**
     * Shows the time range only when the day is active and both times are set; otherwise it shows
     * the fixed fallback text.
     */
    val display: String
        get() {
            return if (isActive && openTime.isNotEmpty() && closeTime.isNotEmpty()) {
                "$openTime تا $closeTime"
            } else {
                "تعطیل"
            }
        }
}
