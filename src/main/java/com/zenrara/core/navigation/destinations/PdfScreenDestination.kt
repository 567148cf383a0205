/*
 * Declares a destination for PdfScreen that carries a PDF URL and a title as two string path
 * segments. Each value is serialized with DestinationsStringNavType under its own argument name
 * and joined by slashes in the same order as the route placeholders. On arrival, both argsFrom
 * overloads require both values. Unlike the destinations that resolve navigators from a dependency
 * container, Content hands PdfScreen the scope's own destinationsNavigator.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.common.components.pdf.PdfScreen
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object PdfScreenDestination : TypedDestination<PdfScreenDestination.NavArgs> {

    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.pdfUrl, navArgs.title)

    /**
     * Segment order must follow the route: pdfUrl first, then title. For example, invoke(u,
     * "Terms") yields "pdf_screen/" + serialized u + "/" + serialized "Terms", and position alone
     * decides which placeholder each segment fills.
     */
    operator fun invoke(pdfUrl: String, title: String): Direction =
        Direction(
            baseRoute + "/" +
                DestinationsStringNavType.serializeValue("pdfUrl", pdfUrl) + "/" +
                DestinationsStringNavType.serializeValue("title", title)
        )

    override val baseRoute: String = "pdf_screen"

    override val route: String = "$baseRoute/{pdfUrl}/{title}"

    override val style: DestinationStyle = PikScreenTransitions

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("pdfUrl") {
                type = DestinationsStringNavType
            },
            navArgument("title") {
                type = DestinationsStringNavType
            }    )

    /**
     * Both arguments are mandatory and are read in order, so a missing pdfUrl throws before title
     * is checked; each exception message names the missing argument.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs = NavArgs(
        pdfUrl = DestinationsStringNavType.safeGet(bundle, "pdfUrl")
            ?: throw RuntimeException("'pdfUrl' argument is mandatory, but was not present!"),
        title = DestinationsStringNavType.safeGet(bundle, "title")
            ?: throw RuntimeException("'title' argument is mandatory, but was not present!")
    )

    /**
     * Mirrors the Bundle overload for a SavedStateHandle and uses the same keys, which must match
     * the route placeholders.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs = NavArgs(
        pdfUrl = DestinationsStringNavType.get(savedStateHandle, "pdfUrl")
            ?: throw RuntimeException("'pdfUrl' argument is mandatory, but was not present!"),
        title = DestinationsStringNavType.get(savedStateHandle, "title")
            ?: throw RuntimeException("'title' argument is mandatory, but was not present!")
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        // Brings pdfUrl and title from navArgs into scope so they can be passed to PdfScreen by
        // name.
        with(navArgs) {
            PdfScreen(
            pdfUrl = pdfUrl,
title = title,
navigator = destinationsNavigator
)
        }
    }

    data class NavArgs(
        val pdfUrl: String,
        val title: String
    )
}
