package ir.rensaza.app

import androidx.navigation.NavOptionsBuilder

/**
 * Shared options that pop back to profile while keeping it on the stack.
 */
internal object ProfileNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("profile") { inclusive = false }
    }
}

/** Profile's view-all orders: back from orders returns to profile. */
internal val ordersNavOptions: NavOptionsBuilder.() -> Unit = ProfileNavOptions
