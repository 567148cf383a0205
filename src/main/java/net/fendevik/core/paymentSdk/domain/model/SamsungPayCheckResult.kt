/*
 * Outcome of a Samsung Pay availability check; the update and activation cases carry a callback
 * the caller can invoke.
 */
package net.fendevik.core.paymentSdk.domain.model

sealed interface SamsungPayCheckResult {
    object Available: SamsungPayCheckResult
    class NeedUpdate(val update: () -> Unit): SamsungPayCheckResult
    class NeedActivation(val activate: () -> Unit): SamsungPayCheckResult
    class Unavailable(val reason: String): SamsungPayCheckResult
}
