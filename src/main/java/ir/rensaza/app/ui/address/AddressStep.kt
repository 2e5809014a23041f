package ir.rensaza.app.ui.address

/**
 * Steps of the address selection flow:
 * 1. SELECT_PROVINCE
 * 2. SELECT_CITY
 * 3. ENTER_DETAILS
 */
enum class AddressStep { SELECT_PROVINCE, SELECT_CITY, ENTER_DETAILS }
