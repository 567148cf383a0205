/*
 * Turns a domain Wallet into a UiWalletItem by formatting money and dates as strings. Amounts are
 * formatted as absolute values, so the sign survives only in balanceType and in each transaction's
 * own type.
 */
package com.zenrara.wallet.presentation.data

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.DateHelper
import com.zenrara.wallet.domain.model.Wallet
import com.pridarex.kmmcommons.utils.UiMapper
import kotlin.math.abs

internal class UiWalletMapper : UiMapper<Wallet, UiWalletItem> {
    /**
     * This is created on first use and then reused. It supplies the app language for every date
     * format.
     */
    private val session by lazy { SessionLocalImpl() }

    /**
     * Zero counts as CREDIT. A balance of -12.5 is formatted from 12.5 with DEBIT, and 0.0 gives
     * CREDIT.
     */
    override fun mapToUI(domain: Wallet) = UiWalletItem(
        balance = CurrencyHelper.formatPrice(
            abs(domain.balance)
        ),
        balanceType = if (domain.balance >= 0.0) Wallet.Transaction.Type.CREDIT else Wallet.Transaction.Type.DEBIT,
        transactions = domain.transactions.map {
            // Each date is parsed from its toString() with the server date-time pattern and
            // rewritten as "dd MMM, yyyy". A null expiryDate becomes "-".
            UiWalletItem.UiTransactionItem(
                id = it.id,
                amount = CurrencyHelper.formatPrice(abs(it.amount)),
                transactionDate = DateHelper(session.appLanguage).getFormattedDateTime(
                    it.transactionDate.toString(),
                    DateHelper(session.appLanguage).SERVER_DATE_TIME_FORMAT,
                    "dd MMM, yyyy"
                ),
                expiryDate = it.expiryDate?.let { expiryDate -> DateHelper(session.appLanguage).getFormattedDateTime(expiryDate.toString(), DateHelper(session.appLanguage).SERVER_DATE_TIME_FORMAT, "dd MMM, yyyy") }
                    ?: "-",
                type = it.type,
                typeString = it.typeString,
                reason = it.reason,
                note = it.note,
            )
        }
    )
}
