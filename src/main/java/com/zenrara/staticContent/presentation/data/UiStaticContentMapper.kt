/*
 * Converts domain static content details into the UI model, building it from the domain object's
 * content value alone.
 */
package com.zenrara.staticcontent.presentation.data

import com.zenrara.staticcontent.domain.model.StaticContentDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiStaticContentMapper : UiMapper<StaticContentDetails, UIStaticContentDetails> {

    override fun mapToUI(domain: StaticContentDetails): UIStaticContentDetails {
        return UIStaticContentDetails(domain.content)
    }

}
