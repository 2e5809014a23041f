/*
 * Immutable offer with title, subtitle and emoji; its color string defaults to "red".
 */
package ir.rensaza.app.model

data class SpecialOffer(
    val id: String,
    val title: String,
    val subtitle: String,
    val emoji: String,
    val color: String = "red"
)
