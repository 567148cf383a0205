/*
 * Converts the wallet response into a domain Wallet, swapping null fields for defaults: 0.0 for
 * numbers, "-" for text and an empty list for transactions. A transaction type of 1 maps to CREDIT
 * and any other value, including null, to DEBIT.
 */
package com.zenrara.wallet.domain.mapper

import com.zenrara.wallet.data.remote.dto.GetWalletResponseDto
import com.zenrara.wallet.domain.model.Wallet
import com.pridarex.kmmcommons.utils.ApiMapper
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class WalletMapper : ApiMapper<GetWalletResponseDto, Wallet> {

	override fun mapToDomain(apiDTO: GetWalletResponseDto): Wallet = apiDTO.let {

		Wallet(
			balance = it.balance ?: 0.0,
			transactions = it.transactions?.map { transaction ->
				Wallet.Transaction(
					id = transaction.id ?: "-",
					amount = transaction.amount ?: 0.0,
					transactionDate = runCatching {
						// Stripping "Z" lets an ISO instant parse as a local date-time without
						// zone conversion. A null or unparseable date falls back to the current
						// UTC time.
						transaction.transactionDate?.replace("Z", "")?.toLocalDateTime() ?: Clock.System.now().toLocalDateTime(
							TimeZone.UTC)
					}.getOrDefault(Clock.System.now().toLocalDateTime(TimeZone.UTC)),
					expiryDate = runCatching {
						// Unlike the transaction date, a missing or malformed expiry becomes null
						// rather than the current time.
						transaction.expiryDate?.replace("Z", "")?.toLocalDateTime()
					}.getOrNull(),
					type = if (transaction.type == 1) Wallet.Transaction.Type.CREDIT else Wallet.Transaction.Type.DEBIT,
					typeString = transaction.typeString ?: "-",
					reason = transaction.reason ?: "-",
					note = transaction.note ?: "-",
				)
			} ?: emptyList()
		)

	}

}
