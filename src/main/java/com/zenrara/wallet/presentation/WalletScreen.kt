/*
 * Shows the user's wallet and its transactions. The first WalletScreen overload asks the view
 * model to load the wallet, follows its state, and hands that state to the second overload
 * together with navigation callbacks. The second overload draws an app bar. Below it, it fades
 * between a loading indicator and the content. The content shows, in priority order, the
 * auth-exception callback, an error view, or the wallet with either a transaction list or an empty
 * view. Navigation to login happens inside a composable callback, so it runs as a keyed effect
 * rather than during layout.
 */
package com.zenrara.wallet.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.ShowError
import com.zenrara.wallet.R
import com.zenrara.wallet.WalletNavigator
import com.zenrara.wallet.presentation.component.TransactionDetails
import com.zenrara.wallet.presentation.component.WalletView
import com.zenrara.wallet.presentation.data.WalletEvent
import com.zenrara.wallet.presentation.data.WalletState

@Composable
fun WalletScreen(
    navigator: WalletNavigator,
    model: WalletViewModel = viewModel()
) {
    // Keyed on Unit, so the fetch runs once each time this screen enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) {
        model.onEvent(WalletEvent.GetWallet)
    }
    // A default WalletState is shown until the view model's first emission arrives.
    val viewState by model.walletState.collectAsState(WalletState())
    // onAuthException is a composable lambda so it can host a LaunchedEffect keyed on the
    // exception, which navigates to login once per distinct exception value instead of on every
    // recomposition.
    WalletScreen(
        viewState = viewState,
        onBackClick = navigator::navigateBack,
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                navigator.navigateToLogin(viewState.authException)
            }
        },
    )

}

/**
 * Takes only state and callbacks, so it can be driven without a view model.
 */
@Composable
fun WalletScreen(
    viewState: WalletState,
    onBackClick: () -> Unit,
    onAuthException: @Composable ColumnScope.() -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        PikCenterAlignedAppBar(
            showNavigationBarIcon = true,
            title = stringResource(R.string.lbl_wallet),
            onNavigationIconClick = onBackClick
        )
        // The lambda parameter is the crossfade's target value of isLoading, not the live state
        // field.
        PikCrossfade(viewState.isLoading) {
            Column(
                modifier = Modifier.Companion.fillMaxSize()

            ) {
                if (it) ShowLoadingIndicator() else {
                    // An auth exception takes precedence over a general error, and an error takes
                    // precedence over data. With no data and neither exception nor error set, only
                    // the app bar is drawn.
                    if (viewState.authException != null) {
                        onAuthException()
                    } else if (viewState.error != null) {
                        ShowError(
                            errorMessage = viewState.error?.errorMessage,
                            positiveAction = viewState.error?.positiveAction,
                            negativeAction = viewState.error?.negativeAction,
                        )
                    } else {
                        viewState.data?.let { walletItem ->
                            Spacer(modifier = Modifier.Companion.height(16.dp))
                            WalletView(wallet = walletItem)
                            Spacer(modifier = Modifier.Companion.height(18.dp))
                            // A wallet with an empty transaction list gets the empty view instead
                            // of a heading and list.
                            if (walletItem.transactions.isNotEmpty()) {
                                Text(
                                    modifier = Modifier.Companion.padding(
                                        start = MaterialTheme.spacing.contentSpacing,
                                    ),
                                    text = stringResource(R.string.lbl_transactions),
                                    style = MaterialTheme.typography.labelLarge,
                                )
                                Spacer(
                                    modifier = Modifier.Companion.height(16.dp)
                                )
                                // The list fills the space left below the wallet view and spaces
                                // transactions 18dp apart.
                                LazyColumn(
                                    modifier = Modifier.fillMaxSize(),
                                    contentPadding = safeNavigationBarPaddingValues(padding = 0.dp),
                                    verticalArrangement = Arrangement.spacedBy(18.dp)
                                ) {
                                    // No key is supplied, so items are tracked by position in the
                                    // list.
                                    items(walletItem.transactions) { transaction ->

                                        TransactionDetails(transaction)
                                    }
                                }
                            } else {
                                // The fixed 200dp gap pushes the empty view down beneath the
                                // wallet card.
                                Spacer(modifier = Modifier.height(200.dp))
                                PikEmptyView(
                                    title = stringResource(R.string.lbl_transactions_main_empty_view),
                                    subtitle = stringResource(R.string.lbl_transactions_sub_empty_view)
                                )

                            }


                        }
                    }


                }

            }
        }
    }

}
