/*
 * Samsung Pay errors as Throwable subclasses; the update and activation cases carry a callback and
 * have a null message.
 */
package net.fendevik.core.paymentSdk.domain.model

sealed class SamsungPayError(override val message: String? = null): Throwable(message) {
    class General(override val message: String): SamsungPayError(message)
    class NeedUpdate(val update: () -> Unit): SamsungPayError()
    class NeedActivation(val activate: () -> Unit): SamsungPayError()
}
