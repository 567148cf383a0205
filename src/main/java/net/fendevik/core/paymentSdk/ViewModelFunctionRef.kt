/*
 * A function object that forwards each SamsungPayEvents value to the view model's onEvent.
 */
package net.fendevik.core.paymentSdk

class ViewModelFunctionRef(private val receiver: SamsungPayViewModel) : (SamsungPayEvents) -> Unit {
    override operator fun invoke(p1: SamsungPayEvents) = receiver.onEvent(p1)
}
