package ir.rensaza.app.data.model

// ─── Product ─────────────────────────────────────────────────────────────────

data class ProductDto(
    val id: String,
    val name: String,
    val description: String,
    val price: Long,
    val oldPrice: Long? = null,
    val imageUrl: String? = null,
    val emoji: String = "",
    val categoryId: String,
    val badge: String? = null,
    val badgeColor: String? = null,
    val sizes: List<SizeDto> = emptyList(),
    val isActive: Boolean = true
)
