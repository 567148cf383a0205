/*
 * Converts domain cancellation reasons into display items, one per input and in the same order.
 * Each item keeps the domain id, and LanguageHelper picks its label from the English and Arabic
 * texts that the two extension functions below return.
 */
package com.zenrara.orders.presentation.customer.orderDetails.data

import com.zenrara.core.utilities.LanguageHelper
import com.zenrara.orders.domain.model.customer.CancellationReasons
import com.pridarex.kmmcommons.utils.UiMapper

class UiCancellationReasonsMapper : UiMapper<List<CancellationReasons>, List<CancellationReason>> {
    /**
     * An empty list gives an empty result, and duplicate reasons stay as separate items.
     */
    override fun mapToUI(domain: List<CancellationReasons>): List<CancellationReason> {
        return domain.map {
            CancellationReason(
                reasonId = it.id,
                reasonLabel = LanguageHelper.getLocalizedValue(
                    english = it.mapEnLabel(),
                    arabic = it.mapArLabel(),
                )
            )
        }
    }
}

/**
 * The when has no else branch, so it must cover every CancellationReasons value; adding a value
 * stops compilation until a label is added here and in mapArLabel.
 */
fun CancellationReasons.mapEnLabel(): String {
    return when (this) {
        CancellationReasons.WRONG_PRODUCT -> "Wrong Product"
        CancellationReasons.PRODUCT_PRICE -> "Product Price"
        CancellationReasons.WRONG_LOCATION -> "Wrong Location"
        CancellationReasons.DELIVERY_COST -> "Delivery Cost"
        CancellationReasons.ORDER_DELAY -> "Order Delay"
        CancellationReasons.CHANGED_MY_MIND -> "Changed My Mind"
        CancellationReasons.DUPLICATE_ORDER -> "Duplicate Order"
        CancellationReasons.PAYMENT_ISSUE -> "Payment Issue"
        CancellationReasons.OTHER -> "Other"
    }
}

/**
 * Arabic counterpart of mapEnLabel, matching it case for case.
 */
fun CancellationReasons.mapArLabel(): String {
    return when (this) {
        CancellationReasons.WRONG_PRODUCT -> "منتج خطأ"
        CancellationReasons.PRODUCT_PRICE -> "سعر المنتج"
        CancellationReasons.WRONG_LOCATION -> "عنوان خطأ"
        CancellationReasons.DELIVERY_COST -> "رسوم التوصيل"
        CancellationReasons.ORDER_DELAY -> "تأخر الطلب"
        CancellationReasons.CHANGED_MY_MIND -> "غيرت رأيي"
        CancellationReasons.DUPLICATE_ORDER -> "طلب مكرر"
        CancellationReasons.PAYMENT_ISSUE -> "مشكلة في الدفع"
        CancellationReasons.OTHER -> "أخرى"
    }
}
