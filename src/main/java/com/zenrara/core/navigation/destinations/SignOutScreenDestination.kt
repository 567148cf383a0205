/*
 * Registers the sign-out screen as a bottom sheet with no arguments. Its route equals baseRoute,
 * and invoke returns the object itself as its Direction. Content resolves a ProfileNavigator from
 * the dependencies built for the destination and passes it to SignOutScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import com.zenrara.core.navigation.presentation.profile.SignOutScreen
import com.zenrara.profile.ProfileNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.DestinationStyleBottomSheet
import com.ramcosta.composedestinations.spec.Direction

object SignOutScreenDestination : DirectionDestination {

    operator fun invoke(): Direction = this

    override val baseRoute: String = "sign_out_screen"

    override val route: String = baseRoute

    override val style: DestinationStyle = DestinationStyleBottomSheet

    @Composable
    override fun DestinationScope<Unit>.Content() {
        SignOutScreen(buildDependencies().require<ProfileNavigator>())
    }
}
