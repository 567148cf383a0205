/*
 * Declares a destination that shows an in-app web view for a URL passed as a route segment.
 * invoke(url) serializes the string into the {url} placeholder. argsFrom rebuilds it from a Bundle
 * or a SavedStateHandle and fails when it is absent. Content passes the URL and the scope's
 * navigator straight to WebView, without building a dependency container.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.common.components.webview.WebView
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object WebViewDestination : TypedDestination<WebViewDestination.NavArgs> {
    override val route = "web_view/{url}"
    override val baseRoute = "web_view"
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("url") {
                type = DestinationsStringNavType
            },
        )
    override val style: DestinationStyle = PikScreenTransitions

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.url)

    /**
     * Unlike the Long variant, the string nav type's serializer takes the argument name as well as
     * the value.
     */
    operator fun invoke(url: String): Direction = Direction(
        route = "web_view/${DestinationsStringNavType.serializeValue("url", url)}",
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val scope = this
        val url = scope.navArgs.url
        // Uses the scope's own destinationsNavigator rather than one taken from buildDependencies,
        // as the other destinations do.
        WebView(scope.destinationsNavigator, url)
    }

    /**
     * Throws RuntimeException when the url is missing, so WebView never receives a null address.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        return NavArgs(
            url = DestinationsStringNavType.safeGet(bundle, "url") ?: throw RuntimeException(
                "'url' argument is mandatory, but was not present!",
            ),
        )
    }

    /**
     * Applies the same mandatory check as the Bundle overload when arguments come from saved
     * state.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        return NavArgs(
            url = DestinationsStringNavType.get(savedStateHandle, "url")
                ?: throw RuntimeException(
                    "'url' argument is mandatory, but was not present!",
                ),
        )
    }

    data class NavArgs(
        val url: String,
    )
}
