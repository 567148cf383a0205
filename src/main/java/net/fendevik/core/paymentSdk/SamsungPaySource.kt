package net.fendevik.core.paymentSdk

/**
 * Where the repository's Samsung Pay calls go; PaymentManagerImpl reads SamsungPaySourceImpl.
 */
interface SamsungPaySource
