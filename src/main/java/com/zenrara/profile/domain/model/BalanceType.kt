/*
 * Two balance kinds, debit and credit, held as plain enum constants.
 */
package com.zenrara.profile.domain.model

enum class BalanceType {
    DEBIT,
    CREDIT
}
