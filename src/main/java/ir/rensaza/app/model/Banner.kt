/*
 * Holds one banner's display data: title, optional code and link, and an image as Base64 text or a
 * URL.
 */
package ir.rensaza.app.model

data class Banner(
    val id: String,
    val title: String,
    val subtitle: String = "",
    val code: String? = null,
    val emoji: String = "",
    val imageBase64: String? = null,
    val imageUrl: String? = null,
    val link: String? = null
)
