// The default file class name, MainScreenKt, is the name of the object in ComposableSingletons.kt.
@file:JvmName("MainScreenComposables")
// The material-navigation stand-in hands on to accompanist's navigator, whose API is marked
// experimental.
@file:OptIn(ExperimentalMaterialNavigationApi::class)

package com.zenrara.core.navigation.presentation.main

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.navigation.BottomSheetNavigator
import androidx.compose.material.navigation.ModalBottomSheetLayout
import androidx.compose.material.navigation.rememberBottomSheetNavigator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.navigation.plusAssign
import com.zenrara.connectivitystatus.presentation.ConnectivityStatusViewModel
import com.zenrara.connectivitystatus.presentation.data.ConnectivityStatusEvents
import com.zenrara.connectivitystatus.presentation.data.ConnectivityStatusViewState
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.core.navigation.appCurrentDestinationAsState
import com.zenrara.core.navigation.common.components.bottomNavigation.BottomNavDestinations
import com.zenrara.core.navigation.destinations.ProfileScreenDestination
import com.zenrara.core.navigation.destinations.RatingScreenDestination
import com.zenrara.core.navigation.destinations.StartScreenDestination
import com.zenrara.core.navigation.destinations.StoreScreenDestination
import com.zenrara.core.navigation.destinations.TypedDestination
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.ui.common.NoInternetConnection
import com.zenrara.main.presentation.MainViewState
import com.zenrara.main.presentation.TrafficMonitor
import com.zenrara.rating.presentation.RatingViewState
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Builds the app's main screen from view states, running the navigation side effects and passing a
 * ready controller to a stateless overload that draws the layout. The first overload makes the
 * navigation controller and registers a bottom sheet navigator with it. It collects connectivity
 * state from its view model and runs a forced navigation to Home. It opens the rating sheet after
 * a delay and reports when a sheet closes. The second overload wraps the Scaffold in a bottom
 * sheet layout and overlays the no-network screen and the traffic monitor sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MainScreen(
    mainViewState: MainViewState,
    ratingViewState: RatingViewState,
    onDismissRatingSheet: () -> Unit,
    onDismissSuccessSheet: () -> Unit,
    intent: Intent? = null,
    showTrafficMonitor: Boolean,
    onDismissTrafficMonitorSheet: () -> Unit,
) {
    // The navigator's sheet state drives both the sheet layout in the second overload and the
    // dismissal effect below; tween() uses its default duration and easing.
    val bottomSheetNavigator = rememberBottomSheetNavigator(
        animationSpec = tween()
    )

    val navController = rememberNavController()
    // Adding the navigator to the provider gives destinations with a bottom sheet style a
    // navigator that can show them.
    navController.navigatorProvider += bottomSheetNavigator

    // Held as state, so a change of destination recomposes this screen and the bottom bar logic
    // that reads it.
    val currentDestination = navController.appCurrentDestinationAsState()

    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so
    // recompositions reuse the same view model.
    val connectivityStatusViewModel: ConnectivityStatusViewModel = viewModel()

    // A default ConnectivityStatusViewState stands in as the value until the flow emits its first
    // state.
    val connectivityState by connectivityStatusViewModel
        .connectivityStatusViewState
        .collectAsState(ConnectivityStatusViewState())

    // Navigate to Home, replacing any existing Home entry, unless we're still on the start screen
    if (connectivityState.navigateToHome) {
        // A null destination also differs from the start route, so it still leads to navigation.
        // On the start screen the handled event is never sent, so the flag stays true and is
        // checked again on later recompositions.
        if (navController.currentDestination?.route != StartScreenDestination.route) {
            navController.navigate(
                BottomNavDestinations.Home.direction.route
            ) {
                // Popping inclusively to Home before pushing it leaves a single Home entry on the
                // back stack.
                popUpTo(BottomNavDestinations.Home.direction.route) { inclusive = true }
            }
            // Sent only after navigating, so the view model can clear navigateToHome and keep this
            // block from navigating again.
            connectivityStatusViewModel.onEvent(
                ConnectivityStatusEvents.NavigateToHomeHandled
            )
        }
    }

    // Keyed on the flag: if it turns false during the delay, the effect is cancelled and the
    // rating sheet never opens.
    LaunchedEffect(key1 = ratingViewState.showPikRatingDialog) {
        if (ratingViewState.showPikRatingDialog) {
            // Waits 5000 ms after the flag becomes true before opening the rating destination.
            delay(5000)
            navController.navigate(RatingScreenDestination.route)
        }
    }

    // Runs again each time the sheet's target value changes; only a move toward Hidden leads to a
    // callback.
    LaunchedEffect(key1 = bottomSheetNavigator.navigatorSheetState.targetValue) {
        if (bottomSheetNavigator.navigatorSheetState.targetValue == ModalBottomSheetValue.Hidden) {
            // When both flags are set, only the rating dismissal is reported.
            if (ratingViewState.showPikRatingDialog) {
                onDismissRatingSheet()
            } else if (ratingViewState.showRatingSuccessDialog) {
                onDismissSuccessSheet()
            }
        }
    }

    // Reading currentDestination.value here makes a destination change recompose this caller and
    // pass the new value down.
    MainScreen(
        mainViewState = mainViewState,
        connectivityStatusState = connectivityState,
        bottomSheetNavigator = bottomSheetNavigator,
        currentDestination = currentDestination.value,
        navController = navController,
        onRetryClicked = {
            connectivityStatusViewModel.onEvent(
                event = ConnectivityStatusEvents.OnRetryClicked
            )
        },
        showTrafficMonitor = showTrafficMonitor,
        onDismissTrafficMonitorSheet = onDismissTrafficMonitorSheet,
    )
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun MainScreen(
    mainViewState: MainViewState,
    connectivityStatusState: ConnectivityStatusViewState,
    bottomSheetNavigator: BottomSheetNavigator,
    currentDestination: TypedDestination<*>?,
    navController: NavHostController,
    onRetryClicked: () -> Unit,
    showTrafficMonitor: Boolean,
    onDismissTrafficMonitorSheet: () -> Unit,
) {
    // Used only for the environment check that guards the traffic monitor.
    val sessionLocalImpl = SessionLocalImpl()

    val coroutineScope = rememberCoroutineScope()

    // Saveable so the value survives configuration changes, which matters because the bottom sheet
    // branch below reuses the last value.
    var showBottomNav by rememberSaveable { mutableStateOf(true) }

    // With partial expansion skipped, the traffic monitor sheet is either fully expanded or
    // hidden.
    val trafficMonitorSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // While a bottom sheet destination is shown, the bottom navigation keeps its previous visibility
    showBottomNav = if (currentDestination?.style != DestinationStyleBottomSheet) {
        // For example, a Stores route gives true and any unlisted route gives false. A null
        // destination has no bottom sheet style, so it reaches this branch, and every comparison
        // fails, giving false.
        currentDestination?.route == BottomNavDestinations.Home.direction.route
                || currentDestination?.route == BottomNavDestinations.Stores.direction.route
                || currentDestination?.route == BottomNavDestinations.Categories.direction.route
                || currentDestination?.route == BottomNavDestinations.Carts.direction.route
                || currentDestination?.route == BottomNavDestinations.Account.direction.route
                || currentDestination?.route == ProfileScreenDestination.route
                || currentDestination?.route == StoreScreenDestination.route
    } else {
        showBottomNav
    }

    // Sheet destinations open over the whole Scaffold, bottom bar included, with a black scrim at
    // 60% opacity.
    ModalBottomSheetLayout(
        bottomSheetNavigator = bottomSheetNavigator,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetBackgroundColor = MaterialTheme.colorScheme.background,
        scrimColor = Color.Black.copy(alpha = 0.6f),
    ) {
        // The bar and the content both get showBottomNav, so the content padding can follow the
        // bar's visibility.
        Scaffold(
            bottomBar = {
                MainBottomBar(
                    mainViewState = mainViewState,
                    currentDestination = currentDestination,
                    navController = navController,
                    showBottomNav = showBottomNav,
                )
            },
        ) { innerPadding ->
            MainContent(
                innerPadding = innerPadding,
                showBottomNav = showBottomNav,
                navController = navController
            )
        }
    }

    // Composed after the sheet layout, so it is drawn over it and slides in vertically when the
    // state reports no network.
    AnimatedVisibility(
        visible = connectivityStatusState.showNoNetworkScreen,
        enter = slideInVertically(),
        exit = slideOutVertically(),
    ) {
        // retrying mirrors isLoading, so the retry view shows progress while a check runs.
        NoInternetConnection(
            onRetry = onRetryClicked,
            retrying = connectivityStatusState.isLoading
        )
    }

    // The traffic monitor is only available outside of production
    if (sessionLocalImpl.environment != "PRODUCTION" && showTrafficMonitor) {
        PikModalBottomSheet(
            modalBottomSheetState = trafficMonitorSheetState,
            onDismissRequest = {
                coroutineScope.launch {
                    // hide() suspends until the sheet's hide animation ends.
                    trafficMonitorSheetState.hide()
                }.invokeOnCompletion {
                    // invokeOnCompletion also runs if the launch is cancelled, so the caller is
                    // told only when the sheet really ended up hidden.
                    if (!trafficMonitorSheetState.isVisible) {
                        onDismissTrafficMonitorSheet()
                    }
                }
            }
        ) {
            // The monitor's own close action follows the same hide-then-notify path as a dismissal
            // from outside the sheet.
            TrafficMonitor(
                onDismissTrafficMonitorSheet = {
                    coroutineScope.launch {
                        trafficMonitorSheetState.hide()
                    }.invokeOnCompletion {
                        if (!trafficMonitorSheetState.isVisible) {
                            onDismissTrafficMonitorSheet()
                        }
                    }
                }
            )
        }
    }
}
