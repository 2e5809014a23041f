/*
 * Singleton vendor click handler whose invoke ignores the given vendor.
 */
package ir.rensaza.app.ui.home

import ir.rensaza.app.model.Vendor

internal object HomeScreenVendorClick : (Vendor) -> Unit {
    override fun invoke(vendor: Vendor) {}
}
