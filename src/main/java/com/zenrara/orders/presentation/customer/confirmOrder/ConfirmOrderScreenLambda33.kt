/*
 * Packages a screen state, forty callbacks and five integer flags into a (Composer?, Int) -> Unit
 * object, so the whole argument set can be stored and later handed to confirmOrderScreenLambda in
 * one call. Nothing is transformed on the way: invoke adds the composer and integer it receives to
 * the captured values and forwards everything unchanged. Constructing the object fixes the
 * arguments, and only invoke reaches the target; invoke can be called any number of times.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.runtime.Composer
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState

/**
 * Every constructor parameter is captured once and kept read-only, so repeated invocations see the
 * same state and callbacks, and a newer CreateOrderState needs a new instance. The five Int flags
 * are passed through as they are and are not read here.
 */
class ConfirmOrderScreenLambda33(
    private val state: CreateOrderState,
    private val confirmOrderScreenLambda2: () -> Unit,
    private val confirmOrderScreenLambda3: () -> Unit,
    private val confirmOrderScreenLambda4: () -> Unit,
    private val confirmOrderScreenLambda5: (Any?) -> Unit,
    private val confirmOrderScreenLambda6: (String?) -> Unit,
    private val confirmOrderScreenLambda7: () -> Unit,
    private val confirmOrderScreenLambda8: (String) -> Unit,
    private val confirmOrderScreenLambda9: () -> Unit,
    private val confirmOrderScreenLambda10: () -> Unit,
    private val confirmOrderScreenLambda11: (String) -> Unit,
    private val confirmOrderScreenLambda12: () -> Unit,
    private val confirmOrderScreenLambda13: () -> Unit,
    private val confirmOrderScreenLambda14: (String?) -> Unit,
    private val confirmOrderScreenLambda15: () -> Unit,
    private val confirmOrderScreenLambda16: () -> Unit,
    private val confirmOrderScreenLambda17: (String?) -> Unit,
    private val confirmOrderScreenLambda18: () -> Unit,
    private val confirmOrderScreenLambda19: (Any?) -> Unit,
    private val confirmOrderScreenLambda20: (Int) -> Unit,
    private val confirmOrderScreenLambda21: (Any?) -> Unit,
    private val confirmOrderScreenLambda22: (String?) -> Unit,
    private val confirmOrderScreenLambda23: () -> Unit,
    private val confirmOrderScreenLambda24: () -> Unit,
    private val confirmOrderScreenLambda25: () -> Unit,
    private val confirmOrderScreenLambda26: (Any?) -> Unit,
    private val confirmOrderScreenLambda27: (Any?) -> Unit,
    private val confirmOrderScreenLambda28: () -> Unit,
    private val confirmOrderScreenLambda29: (Any?) -> Unit,
    private val confirmOrderScreenLambda30: (Any?) -> Unit,
    private val confirmOrderScreenLambda31: () -> Unit,
    private val confirmOrderScreenLambda32: (Any?) -> Unit,
    private val confirmOrderScreenLambda33: (String?) -> Unit,
    private val confirmOrderScreenLambda34: (Any?) -> Unit,
    private val confirmOrderScreenLambda35: (Any?) -> Unit,
    private val confirmOrderScreenLambda36: (Any?) -> Unit,
    private val confirmOrderScreenLambda37: (Any?) -> Unit,
    private val confirmOrderScreenLambda38: () -> Unit,
    private val confirmOrderScreenLambda39: (Any?) -> Unit,
    private val confirmOrderScreenLambda40: () -> Unit,
    private val confirmOrderScreenLambda41: (Float) -> Unit,
    private val flags1: Int,
    private val flags2: Int,
    private val flags3: Int,
    private val flags4: Int,
    private val flags5: Int,
) : Function2<Composer?, Int, Unit> {
    // composer may be null, as the Function2 signature allows. Neither it nor n is checked here;
    // both go straight to the target together with the captured values.
    override fun invoke(
        composer: Composer?,
        n: Int,
    ) {
        // Arguments go positionally in constructor order, with composer and n last. Many slots
        // share a type, such as the numerous () -> Unit and (Any?) -> Unit callbacks, so swapping
        // two of them still compiles but wires the wrong callback. Any change to the callee's
        // parameter list must be mirrored both here and in the constructor.
        confirmOrderScreenLambda(
            state,
            confirmOrderScreenLambda2,
            confirmOrderScreenLambda3,
            confirmOrderScreenLambda4,
            confirmOrderScreenLambda5,
            confirmOrderScreenLambda6,
            confirmOrderScreenLambda7,
            confirmOrderScreenLambda8,
            confirmOrderScreenLambda9,
            confirmOrderScreenLambda10,
            confirmOrderScreenLambda11,
            confirmOrderScreenLambda12,
            confirmOrderScreenLambda13,
            confirmOrderScreenLambda14,
            confirmOrderScreenLambda15,
            confirmOrderScreenLambda16,
            confirmOrderScreenLambda17,
            confirmOrderScreenLambda18,
            confirmOrderScreenLambda19,
            confirmOrderScreenLambda20,
            confirmOrderScreenLambda21,
            confirmOrderScreenLambda22,
            confirmOrderScreenLambda23,
            confirmOrderScreenLambda24,
            confirmOrderScreenLambda25,
            confirmOrderScreenLambda26,
            confirmOrderScreenLambda27,
            confirmOrderScreenLambda28,
            confirmOrderScreenLambda29,
            confirmOrderScreenLambda30,
            confirmOrderScreenLambda31,
            confirmOrderScreenLambda32,
            confirmOrderScreenLambda33,
            confirmOrderScreenLambda34,
            confirmOrderScreenLambda35,
            confirmOrderScreenLambda36,
            confirmOrderScreenLambda37,
            confirmOrderScreenLambda38,
            confirmOrderScreenLambda39,
            confirmOrderScreenLambda40,
            confirmOrderScreenLambda41,
            flags1,
            flags2,
            flags3,
            flags4,
            flags5,
            composer,
            n,
        )
    }
}
