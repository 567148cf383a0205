/*
 * Defines a bottom-sheet destination that shows the redeemable-code image of a digital product,
 * identified by one mandatory imageUrl string. invoke serializes the URL into a single path
 * segment after baseRoute. The host matches that segment against route using the String type
 * declared in arguments. argsFrom reads the value back from a Bundle or SavedStateHandle under the
 * same key and throws if it is missing. Content hands navArgs.imageUrl and a navigator resolved
 * from dependencies to the image composable.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.navArgument
import com.zenrara.core.navigation.presentation.orderDetails.DigitalProductRedeemableCodeImage
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

/**
 * 数字商品兑换码图片目的地
 */
object DigitalProductRedeemableCodeImageDestination :
    TypedDestination<DigitalProductRedeemableCodeImageDestination.NavArgs> {

    override val baseRoute = "digital_product_redeemable_code_image"

    /**
     * The whole URL travels as one path segment, so it must go through serializeValue in invoke
     * rather than being concatenated raw.
     */
    override val route = "${baseRoute}/{imageUrl}"

    data class NavArgs(
        val imageUrl: String,
    )

    @Composable
    override fun DestinationScope<NavArgs>.Content() {
        DigitalProductRedeemableCodeImage(
            navigator = buildDependencies().require(),
            imageUrl = navArgs.imageUrl
        )
    }

    override operator fun invoke(navArgs: NavArgs): Direction {
        return invoke(navArgs.imageUrl)
    }

    operator fun invoke(imageUrl: String): Direction {
        return Direction(
            "${baseRoute}/${DestinationsStringNavType.serializeValue("imageUrl", imageUrl)}"
        )
    }

    /**
     * The String nav type tells the host how to parse the segment back into imageUrl before
     * argsFrom runs.
     */
    override val arguments: List<NamedNavArgument>
        get() = listOf(
            navArgument("imageUrl") {
                type = DestinationsStringNavType
            }
        )

    override fun argsFrom(bundle: Bundle?): NavArgs {
        return NavArgs(
            imageUrl = DestinationsStringNavType.safeGet(bundle, "imageUrl")
                ?: throw RuntimeException("'imageUrl' argument is mandatory, but was not present!")
        )
    }

    /**
     * This follows the same contract as the Bundle overload but reads from a SavedStateHandle, and
     * a missing value throws.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle): NavArgs {
        return NavArgs(
            imageUrl = DestinationsStringNavType.get(savedStateHandle, "imageUrl")
                ?: throw RuntimeException("'imageUrl' argument is mandatory, but was not present!")
        )
    }

    override val style: DestinationStyle = DestinationStyleBottomSheet
}
