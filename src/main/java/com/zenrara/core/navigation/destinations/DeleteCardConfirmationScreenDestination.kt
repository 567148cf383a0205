/*
 * Defines the navigation destination for the delete-card confirmation screen, shown as a bottom
 * sheet and carrying one mandatory string argument, cardId. Callers get a Direction from invoke,
 * which writes the serialized cardId into the route path. The host matches that path against route
 * using the type declared in arguments. argsFrom then rebuilds NavArgs from a Bundle or
 * SavedStateHandle and throws if cardId is missing. Content passes navArgs.cardId and a navigator
 * resolved from dependencies to the screen.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.presentation.payment.DeleteCardConfirmationScreen
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

/**
 * 删除卡片确认界面目的地
 */
object DeleteCardConfirmationScreenDestination : TypedDestination<DeleteCardConfirmationScreenDestination.NavArgs> {

    override val baseRoute = "delete_card_confirmation_screen"

    /**
     * The placeholder name must match the "cardId" key used in arguments, invoke and both argsFrom
     * methods, or the lookups find nothing and argsFrom throws.
     */
    override val route = "${baseRoute}/{cardId}"

    data class NavArgs(
        val cardId: String
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        DeleteCardConfirmationScreen(
            paymentNavigator = buildDependencies().require(),
            cardId = navArgs.cardId
        )
    }

    override operator fun invoke(navArgs: NavArgs): Direction {
        // Delegates so that both entry points produce an identical path.
        return invoke(navArgs.cardId)
    }

    operator fun invoke(cardId: String): Direction {
        // For cardId "abc" this yields "delete_card_confirmation_screen/abc", which matches the
        // route pattern above.
        return Direction(
            "${baseRoute}/${DestinationsStringNavType.serializeValue("cardId", cardId)}"
        )
    }

    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("cardId") {
                type = DestinationsStringNavType
            }
        )

    /**
     * A null bundle or an absent key leaves safeGet with nothing to return, so the elvis branch
     * throws instead of building NavArgs with no card.
     */
    override fun argsFrom(bundle: Bundle?): NavArgs {
        return NavArgs(
            cardId = DestinationsStringNavType.safeGet(bundle, "cardId")
                ?: throw RuntimeException("'cardId' argument is mandatory, but was not present!")
        )
    }

    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        return NavArgs(
            cardId = DestinationsStringNavType.get(savedStateHandle, "cardId")
                ?: throw RuntimeException("'cardId' argument is mandatory, but was not present!")
        )
    }

    // 以底部抽屉样式展示
    override val style: DestinationStyle = DestinationStyleBottomSheet

}
