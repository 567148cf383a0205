/*
 * Converts the remote contact DTO into ContactUsDetails and replaces each null text field with
 * "-". The phone number also depends on the session's currentOperator, which is read on every
 * call, so each result follows the session at mapping time.
 */
package com.zenrara.contactsus.domain.mapper

import com.zenrara.contactsus.data.remote.dto.getContactUs.GetContactUsDto
import com.zenrara.contactsus.domain.model.ContactUsDetails
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.pridarex.kmmcommons.utils.ApiMapper

class ContactUsMapper : ApiMapper<GetContactUsDto, ContactUsDetails> {

    /**
     * Created on first use and then kept for the lifetime of this mapper.
     */
    private val session by lazy { SessionLocalImpl() }
    
    override fun mapToDomain(apiDTO: GetContactUsDto): ContactUsDetails {
        return ContactUsDetails(
            address = apiDTO.address ?: "-",
            // Only customers see the phone number from the API; other operators get a fixed one
            phoneNumber = if (session.currentOperator=="customer") apiDTO.phoneNumber ?: "-" else "+000 00 000 0000",
            email = apiDTO.email ?: "-",
            copyRight = apiDTO.copyRight ?: "-"
        )
    }

}
