/*
 * Converts domain CardDetails into UiCardItem, copying each field except expiryDate, which is
 * turned into a string and reformatted from the server date format to "MM/yyyy" using the
 * session's app language.
 */
package com.zenrara.payment.presentation.data

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.DateHelper
import com.zenrara.payment.domain.model.CardDetails
import com.pridarex.kmmcommons.utils.UiMapper

class UiCardMapper : UiMapper<CardDetails, UiCardItem> {

    /**
     * Created lazily on the first mapToUI call; appLanguage is read from it for each DateHelper.
     */
    private val session: SessionLocalImpl by lazy { SessionLocalImpl() }

    override fun mapToUI(domain: CardDetails): UiCardItem =
        UiCardItem(
           id = domain.id,
           cardHolderName = domain.cardHolderName,
           cardNumber = domain.cardNumber,
           expiryDate = DateHelper(session.appLanguage).getFormattedDate(domain.expiryDate.toString(),DateHelper(session.appLanguage).SERVER_DATE_FORMAT,"MM/yyyy"),
           scheme = domain.scheme
       )
}
