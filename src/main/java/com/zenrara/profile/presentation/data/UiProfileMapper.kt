/*
 * Maps ProfileDetails to UiProfileItem, copying plain fields and deriving the birth-date text and
 * its numeric parts. The text is formatted by DateHelper in the session's app language. The
 * session is created lazily, so it is built only when a birth date exists.
 */
package com.zenrara.profile.presentation.data

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.DateHelper
import com.zenrara.profile.domain.model.ProfileDetails
import com.pridarex.kmmcommons.utils.UiMapper
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

internal class UiProfileMapper : UiMapper<ProfileDetails, UiProfileItem> {
    private val session: SessionLocalImpl by lazy {
        SessionLocalImpl()
    }

    override fun mapToUI(domain: ProfileDetails): UiProfileItem {
        // Reading the value into a local lets the null check below smart-cast it for toString and
        // the day, month and year reads.
        val dateOfBirth = domain.dateOfBirth
        return UiProfileItem(
            userId = domain.userId,
            email = domain.email,
            fullName = domain.fullName,
            phoneNumber = domain.phoneNumber,
            gender = domain.gender,
            dateOfBirthString = if (dateOfBirth != null) {
                // The date's toString text is parsed with SERVER_DATE_FORMAT and rewritten as
                // dd/MM/yyyy. A missing date shows "-" here, while the numeric fields below fall
                // back to today's values.
                DateHelper(
                    session.appLanguage
                ).getFormattedDate(
                    date = dateOfBirth.toString(),
                    fromFormat = DateHelper(
                        session.appLanguage
                    ).SERVER_DATE_FORMAT,
                    toFormat = "dd/MM/yyyy"
                )
            } else {
                "-"
            },
            wishlistCount = domain.wishlistCount,
            // Without a birth date, today's UTC date is used
            dateOfBirthDay = dateOfBirth?.dayOfMonth
                ?: Clock.System.now().toLocalDateTime(TimeZone.UTC).dayOfMonth,
            dateOfBirthMonth = dateOfBirth?.monthNumber
                ?: Clock.System.now().toLocalDateTime(TimeZone.UTC).monthNumber,
            dateOfBirthYear = dateOfBirth?.year
                ?: Clock.System.now().toLocalDateTime(TimeZone.UTC).year
        )
    }
}
