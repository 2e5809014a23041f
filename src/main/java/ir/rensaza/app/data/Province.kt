/*
 * Pairs a province name with the list of its city names.
 */
package ir.rensaza.app.data

data class Province(val name: String, val cities: List<String>)
