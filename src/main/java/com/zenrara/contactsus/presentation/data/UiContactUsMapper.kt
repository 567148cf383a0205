/*
 * Converts a domain ContactUsDetails into a UiContactUsItem by copying its four string fields one
 * to one.
 */
package com.zenrara.contactsus.presentation.data

import com.zenrara.contactsus.domain.model.ContactUsDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiContactUsMapper : UiMapper<ContactUsDetails, UiContactUsItem> {
    /**
     * Named arguments keep each value in its matching slot even though the listed order differs.
     */
    override fun mapToUI(domain: ContactUsDetails): UiContactUsItem = UiContactUsItem(
        address = domain.address,
        email = domain.email,
        phoneNumber = domain.phoneNumber,
        copyRight = domain.copyRight
    )
}
