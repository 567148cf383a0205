/*
 * Relative endpoint path for user wallets, held as a compile-time constant.
 */
package com.zenrara.wallet.common

object WalletConstants {
    const val GET_USER_WALLET = "/users/wallets"
}
