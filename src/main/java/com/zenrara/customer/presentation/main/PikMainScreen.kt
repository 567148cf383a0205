/*
 * Hosts the customer main screen in Compose, with PikCustomerMainScreen forwarding only the
 * config. PikMainScreen collects the main and rating view states and the traffic-monitor flag from
 * their flows. It clears the home view model's saved location on first composition and configures
 * a SessionLocalImpl from the config. It then renders MainScreen inside PikTheme, where dismiss
 * callbacks send events to the main view model or reset the traffic-monitor flow.
 */
package com.zenrara.customer.presentation.main

import android.content.Intent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenrara.core.designSystem.theme.PikTheme
import com.zenrara.core.navigation.presentation.main.MainScreen
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.customer.data.PikConfig
import com.zenrara.home.presentation.HomeViewModel
import com.zenrara.home.presentation.data.HomeEvents
import com.zenrara.main.presentation.MainEvents
import com.zenrara.main.presentation.MainViewModel
import com.zenrara.main.presentation.MainViewState
import com.zenrara.rating.presentation.RatingViewState
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun PikCustomerMainScreen(
    config: PikConfig,
) {
    // The other parameters keep their defaults: view models come from viewModel(), there is no
    // intent, and the traffic-monitor flow starts at false.
    PikMainScreen(config = config)
}

@Composable
fun PikMainScreen(
    homeViewModel: HomeViewModel = viewModel(),
    mainViewModel: MainViewModel = viewModel(),
    showTrafficMonitorSheetState: MutableStateFlow<Boolean> = MutableStateFlow(value = false),
    intent: Intent? = null,
    config: PikConfig,
) {
    // These initial values are shown until the view model's flows emit.
    val mainViewState by mainViewModel.viewState.collectAsState(initial = MainViewState())
    val ratingViewState by mainViewModel.ratingViewState.collectAsState(initial = RatingViewState())
    val showTrafficMonitorSheet by showTrafficMonitorSheetState.collectAsState()

    // The Unit key makes this run once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        homeViewModel.onEvent(HomeEvents.ClearSavedLocation)
    }

    // Keyed on config, so this runs again, cancelling the previous run, whenever a config that is
    // not equal to the last one is passed.
    LaunchedEffect(config) {
        val sessionLocal = lazy { SessionLocalImpl() }

        // The operator is fixed to "customer". enableHttpInterceptor is read from the same
        // instance, so its current value is passed back unchanged.
        sessionLocal.value.configuration(
            currentOperator = "customer",
            environment = config.environment,
            isDebug = config.isDebug,
            enableHttpInterceptor = sessionLocal.value.enableHttpInterceptor,
            baseUrl = config.baseUrl,
            useNewCurrencySymbol = config.useNewCurrencySymbol,
            versionName = config.versionName,
            versionCode = config.versionCode,
            tenant = config.tenant,
            fendevikToken = config.fendevikToken
        )
    }

    PikTheme {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
        ) {
            // Each callback is wrapped in remember with its key, so MainScreen gets the same
            // lambda instance across recompositions.
            MainScreen(
                mainViewState = mainViewState,
                ratingViewState = ratingViewState,
                onDismissRatingSheet = remember(mainViewModel) {
                    {
                        mainViewModel.onEvent(MainEvents.DismissPikRatingDialog)
                    }
                },
                onDismissSuccessSheet = remember(mainViewModel) {
                    {
                        mainViewModel.onEvent(MainEvents.DismissRatingSuccessDialog)
                    }
                },
                intent = intent,
                showTrafficMonitor = showTrafficMonitorSheet,
                onDismissTrafficMonitorSheet = remember(showTrafficMonitorSheetState) {
                    {
                        // Writing false to the flow updates the collected showTrafficMonitorSheet,
                        // so the next recomposition passes showTrafficMonitor as false.
                        showTrafficMonitorSheetState.value = false
                    }
                }
            )
        }
    }
}
