/*
 * Lists what the wallet screen can request; GetWallet is the only event.
 */
package com.zenrara.wallet.presentation.data

sealed class WalletEvent {
    object GetWallet : WalletEvent()
}
