/*
 * A SamsungPayEvents event that carries one SamsungPayData value.
 */
package net.fendevik.core.paymentSdk

import net.fendevik.core.paymentSdk.presentation.ui.samsung.model.SamsungPayData

class SamsungPayDataAction(val data: SamsungPayData) : SamsungPayEvents
