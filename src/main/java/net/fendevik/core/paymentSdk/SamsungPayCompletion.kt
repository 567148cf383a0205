package net.fendevik.core.paymentSdk

/**
 * Tells the view model that its result or error has been handled, so the state is cleared.
 */
object SamsungPayCompletion : SamsungPayEvents
