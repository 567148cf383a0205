/*
 * Turns a domain merchant orders response into UI form: each count is copied field by field into a
 * UiCount, and each order goes through UiSingleMerchantOrderMapper. List order is kept, and empty
 * lists map to empty lists.
 */
package com.zenrara.orders.presentation.merchant.orders.data

import com.zenrara.orders.domain.model.merchant.GetOrderMerchantResponse
import com.pridarex.kmmcommons.utils.UiMapper

class UiMerchantOrderMapper : UiMapper<GetOrderMerchantResponse, UiGetOrdersMerchant> {

    /**
     * Built on the first mapToUI call that has at least one order, then shared by all later calls
     * on this instance.
     */
    private val singleMerchantOrderMapper by lazy { UiSingleMerchantOrderMapper() }

    override fun mapToUI(domain: GetOrderMerchantResponse): UiGetOrdersMerchant {
        return UiGetOrdersMerchant(
            counts = domain.counts.map {
                UiCount(
                    count = it.count,
                    status = it.status,
                    statusId = it.statusId,
                )
            },
            orders = domain.orders.map {
                singleMerchantOrderMapper.mapToUI(it)
            },
        )
    }
}
