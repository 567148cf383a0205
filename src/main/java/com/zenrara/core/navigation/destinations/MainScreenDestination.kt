/*
 * Defines the main screen's navigation destination, which takes a required Boolean and an optional
 * Intent. The route template, the arguments list and both argsFrom overloads must use the same two
 * names, "showTrafficMonitorSheet" and "intent", or values will not reach NavArgs. invoke turns
 * typed values into a concrete route string, and argsFrom reads them back from a Bundle or
 * SavedStateHandle. Content gets the two view states and the view model from the dependency
 * container, wires dismiss callbacks to view model events and renders MainScreen.
 */
package com.zenrara.core.navigation.destinations

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.navtype.intentNavType
import com.zenrara.core.navigation.presentation.main.MainScreen
import com.zenrara.main.presentation.MainEvents
import com.zenrara.main.presentation.MainViewModel
import com.zenrara.main.presentation.MainViewState
import com.zenrara.rating.presentation.RatingViewState
import com.ramcosta.composedestinations.navargs.primitives.DestinationsBooleanNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object MainScreenDestination :
    TypedDestination<MainScreenDestination.NavArgs> {
    override val baseRoute: String = "main_screen"
    /**
     * The flag is a path segment, so every route must contain it; the intent is a query parameter,
     * so it can be left out.
     */
    override val route: String = "${baseRoute}/{showTrafficMonitorSheet}?intent={intent}"

    /**
     * intent comes first with a default, so callers can name just showTrafficMonitorSheet; the
     * order does not affect the route.
     */
    data class NavArgs(
        val intent: Intent? = null,
        val showTrafficMonitorSheet: Boolean,
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        /**
         * require takes each value from this container by its type.
         */
        val container = buildDependencies()

        val intent = navArgs.intent
        val showTrafficMonitorSheet = navArgs.showTrafficMonitorSheet

        val mainViewState = container.require<MainViewState>()
        val ratingViewState = container.require<RatingViewState>()
        // The container holds one value per type, so the callbacks are made here, each with its
        // own event. The traffic monitor's flag is a navigation argument: its sheet only hides.
        val mainViewModel = container.require<MainViewModel>()
        /**
         * Dismissing the rating sheet sends DismissPikRatingDialog, and dismissing the success
         * sheet sends DismissRatingSuccessDialog.
         */
        val onUserFeedbackFlowStart = { mainViewModel.onEvent(MainEvents.DismissPikRatingDialog) }
        val onUserFeedbackFlowFinish = { mainViewModel.onEvent(MainEvents.DismissRatingSuccessDialog) }
        val onNewAlertShown = {}

        MainScreen(
            mainViewState = mainViewState,
            ratingViewState = ratingViewState,
            onDismissRatingSheet = onUserFeedbackFlowStart,
            onDismissSuccessSheet = onUserFeedbackFlowFinish,
            intent = intent,
            showTrafficMonitor = showTrafficMonitorSheet,
            onDismissTrafficMonitorSheet = onNewAlertShown
        )
    }

    override val style: DestinationStyle = PikScreenTransitions
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("intent") {
                // Marking the argument nullable with a null default is what lets a route with no
                // intent query still match this destination.
                type = intentNavType
                nullable = true
                defaultValue = null
            },
            navArgument("showTrafficMonitorSheet") {
                // No default is set, so navigation needs the path segment.
                type = DestinationsBooleanNavType
            },
        )

    /**
     * The Boolean is serialized into the path and the intent into the query, so true yields a
     * route starting "main_screen/true?intent=".
     */
    operator fun invoke(
        intent: Intent? = null,
        showTrafficMonitorSheet: Boolean,
    ): Direction = Direction(
        route = "$baseRoute/" +
            "${DestinationsBooleanNavType.serializeValue(showTrafficMonitorSheet)}" +
            "?intent=${intentNavType.serializeValue(intent)}"
    )

    /**
     * Routing through the named invoke keeps a single place that builds the route string.
     */
    override operator fun invoke(navArgs: NavArgs): Direction {
        return invoke(
            intent = navArgs.intent,
            showTrafficMonitorSheet = navArgs.showTrafficMonitorSheet
        )
    }

    /**
     * safeGet gives null for an absent key, which leaves intent null, but a missing flag throws
     * instead of falling back to a default.
     */
    override fun argsFrom(bundle: Bundle?) = NavArgs(
        intent = intentNavType.safeGet(bundle, "intent"),
        showTrafficMonitorSheet = DestinationsBooleanNavType.safeGet(
            bundle,
            "showTrafficMonitorSheet"
        ) ?: throw RuntimeException("'showTrafficMonitorSheet' argument is mandatory, but was not present!")
    )

    /**
     * Applies the same rules as the Bundle overload, so the two must be changed together.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs = NavArgs(
        intent = intentNavType.get(savedStateHandle, "intent"),
        showTrafficMonitorSheet = DestinationsBooleanNavType.get(
            savedStateHandle,
            "showTrafficMonitorSheet"
        ) ?: throw RuntimeException("'showTrafficMonitorSheet' argument is mandatory, but was not present!")
    )
}
