/*
 * Immutable review record with the same fields and defaults as ReviewItem minus orderedItems;
 * data-class equality compares every field, so equal ids with different replies are unequal.
 */
package ir.rensaza.app.ui.reviews

data class VendorReview(
    val id: Int              = 0,
    val userId: Int          = 0,
    val userName: String     = "کاربر",
    val userInitial: String  = "ک",
    val rating: Float        = 0f,
    val comment: String      = "",
    val date: String         = "",
    val avatarColor: Long    = 0xFF667EEAL,
    val productName: String? = null,
    val productId: Int?      = null,
    val vendorId: Int?       = null,
    val vendorName: String?  = null,
    val reply: String?       = null,
    val isApproved: Boolean  = false
)
