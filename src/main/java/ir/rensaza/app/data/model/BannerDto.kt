/*
 * Describes a banner with title and subtitle. Image and code may be null, and emoji defaults to
 * empty.
 */
package ir.rensaza.app.data.model

data class BannerDto(
    val id: String,
    val title: String,
    val subtitle: String,
    val imageUrl: String? = null,
    val code: String? = null,
    val emoji: String = ""
)
