/*
 * Carries the name and phone number needed to add a courier.
 */
package ir.rensaza.app.data.model

data class AddCourierRequest(val name: String, val phone: String)
