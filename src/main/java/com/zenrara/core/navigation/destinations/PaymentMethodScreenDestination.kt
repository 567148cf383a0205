/*
 * Declares a bottom-sheet destination whose route carries an array of UiPaymentMethod as a single
 * path segment. Callers get a Direction by serializing the array with uiPaymentMethodArrayNavType
 * and appending it to the base route. On arrival, argsFrom reads the array back with the same nav
 * type from either a Bundle or a SavedStateHandle. Content then resolves a PaymentNavigator from
 * the dependency container and passes it, with the decoded array, to PaymentMethodScreen.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.navtype.uiPaymentMethodArrayNavType
import com.zenrara.core.navigation.presentation.payment.PaymentMethodScreen
import com.zenrara.payment.PaymentNavigator
import com.zenrara.payment.presentation.data.UiPaymentMethod
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object PaymentMethodScreenDestination : TypedDestination<PaymentMethodScreenDestination.NavArgs> {

    /**
     * Unpacks the typed arguments and delegates to the array overload, so both entry points build
     * the route the same way.
     */
    override fun invoke(navArgs: NavArgs): Direction = invoke(navArgs.paymentMethods)

    operator fun invoke(paymentMethods: Array<UiPaymentMethod>): Direction =
        Direction(baseRoute + "/" + uiPaymentMethodArrayNavType.serializeValue(paymentMethods))

    override val baseRoute: String = "payment_method_screen"

    /**
     * The placeholder name must match the navArgument name and the keys read in argsFrom, or the
     * value is not found on arrival.
     */
    override val route: String = "$baseRoute/{paymentMethods}"

    override val style: DestinationStyle = DestinationStyleBottomSheet

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("paymentMethods") {
                type = uiPaymentMethodArrayNavType
            }    )

    /**
     * The argument has no default, so a missing or unreadable value throws a RuntimeException
     * instead of yielding a null array.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs = NavArgs(
        paymentMethods = uiPaymentMethodArrayNavType.safeGet(bundle, "paymentMethods")
            ?: throw RuntimeException("'paymentMethods' argument is mandatory, but was not present!")
    )

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs = NavArgs(
        paymentMethods = uiPaymentMethodArrayNavType.get(savedStateHandle, "paymentMethods")
            ?: throw RuntimeException("'paymentMethods' argument is mandatory, but was not present!")
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        val dependencyContainer = buildDependencies()
        val (paymentMethods) = navArgs
        PaymentMethodScreen(
            navigator = dependencyContainer.require<PaymentNavigator>(),
            paymentMethods = paymentMethods
        )
    }

    /**
     * Because the property is an Array, the data class's generated equals and hashCode compare it
     * by identity, not by element contents.
     */
    data class NavArgs(
        val paymentMethods: Array<UiPaymentMethod>
    )
}
