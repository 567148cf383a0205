/*
 * Maps the domain AddCard into UiAddCardItem by copying redirectUrl, successUrl and failUrl field
 * for field, with no conversion or validation.
 */
package com.zenrara.payment.presentation.data

import com.zenrara.payment.domain.model.AddCard
import com.pridarex.kmmcommons.utils.UiMapper

class UiAddCardMapper : UiMapper<AddCard, UiAddCardItem> {
    override fun mapToUI(domain: AddCard): UiAddCardItem =
        UiAddCardItem(
            redirectUrl = domain.redirectUrl,
            successUrl = domain.successUrl,
            failUrl = domain.failUrl
        )
}
