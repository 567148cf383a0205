/*
 * Holds a CreateOrderState, seventeen callbacks and two Int flag words, and replays them all into
 * restartOrderLocationContent whenever Compose invokes it with a Composer and an Int.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.runtime.Composer
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState

// Recomposition callback: forwards the captured state, callbacks and changed flags back into the screen.
class OrderLocationScreenKtExternalSyntheticLambda18(
    val state: CreateOrderState,
    val action: Function0<*>,
    val action2: Function1<*, *>,
    val action3: Function1<*, *>,
    val action4: Function0<*>,
    val action5: Function0<*>,
    val action6: Function1<*, *>,
    val action7: Function1<*, *>,
    val action8: Function0<*>,
    val action9: Function1<*, *>,
    val action10: Function1<*, *>,
    val action11: Function1<*, *>,
    val action12: Function1<*, *>,
    val action13: Function0<*>,
    val action14: Function0<*>,
    val action15: Function0<*>,
    val action16: Function0<*>,
    val action17: Function0<*>,
    val changed: Int,
    val changed1: Int
) : (Composer, Int) -> Any? {

    /**
     * flags comes from the caller at restart time, while changed and changed1 were fixed when this
     * object was built, so both sets are passed on.
     */
    override fun invoke(composer: Composer, flags: Int): Any? {
        // Arguments are purely positional, and many callbacks share a Function type, so a swapped
        // slot would still compile but wire the wrong callback.
        return restartOrderLocationContent(state, action, action2, action3, action4, action5, action6, action7, action8, action9, action10, action11, action12, action13, action14, action15, action16, action17, changed, changed1, composer, flags)
    }
}
