/*
 * Holds the Samsung Pay source, Android context, JSON parser and IO dispatcher that
 * PaymentManagerImpl reads.
 */
package net.fendevik.core.paymentSdk

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.json.Json

class PaymentRepository2(
    val samsungPaySource: SamsungPaySource,
    val context: Context,
    val json: Json,
    val ioDispatcher: CoroutineDispatcher,
)
