/*
 * Binds one province to the click callback so the action can be invoked without arguments.
 */
package ir.rensaza.app.ui.address

import ir.rensaza.app.data.Province

private class ProvinceClickAction(
    private val onProvinceClick: (Province) -> Unit,
    private val province: Province
) : () -> Unit {

    override fun invoke() {
        onProvinceClick(province)
    }
}
