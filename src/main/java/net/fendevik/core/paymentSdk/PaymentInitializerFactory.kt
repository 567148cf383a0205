package net.fendevik.core.paymentSdk

/**
 * Registered by PaymentSdkKoinModules; nothing asks for it yet.
 */
class PaymentInitializerFactory
