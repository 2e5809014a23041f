/*
 * Checks the add rule shared by the popular card and the economic row: a multi-size item priced 0
 * opens the item instead of adding it, while a copy with a base price adds directly.
 */
package ir.rensaza.app.home

import ir.rensaza.app.model.MenuItem
import ir.rensaza.app.ui.home.EconomicFoodAddAction
import ir.rensaza.app.ui.home.PopularFoodCardAction
import org.junit.Assert.assertEquals
import org.junit.Test

class CardAddRuleTest {
    @Test
    fun plusOnAMultiSizeFoodWithoutBasePriceOpensItInstead() {
        var opened = 0
        var added = 0
        val sized = MenuItem(id = "1", name = "پیتزا", price = 0, isMultiSize = true)
        val priced = sized.copy(price = 145000)
        // Each action is invoked once, and both must call the open callback, giving opened 2 and
        // added 0.
        for (action in listOf(PopularFoodCardAction(sized, { opened++ }, { added++ }), EconomicFoodAddAction(sized, { opened++ }, { added++ }))) action()
        assertEquals(2 to 0, opened to added)
        // The counters carry over from the first loop, so 2 to 2 means the priced copy only added
        // and never opened.
        for (action in listOf(PopularFoodCardAction(priced, { opened++ }, { added++ }), EconomicFoodAddAction(priced, { opened++ }, { added++ }))) action()
        assertEquals(2 to 2, opened to added)
    }
}
