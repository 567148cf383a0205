/*
 * Combines TypedDestination and DirectionDestinationSpec, which both declare these members, so
 * each one is overridden and delegated to a single parent. Reading arguments from a Bundle or
 * SavedStateHandle, and invoke, come from DirectionDestinationSpec. Reading from a back-stack
 * entry, arguments, deep links and style come from TypedDestination.
 */
package com.zenrara.core.navigation.destinations

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

// Resolves the default members inherited from both super interfaces.
interface DirectionDestination : TypedDestination<Unit>, DirectionDestinationSpec {

    override fun argsFrom(bundle: Bundle?): Unit =
        super<DirectionDestinationSpec>.argsFrom(bundle)

    override fun argsFrom(savedStateHandle: SavedStateHandle): Unit =
        super<DirectionDestinationSpec>.argsFrom(savedStateHandle)

    override fun argsFrom(navBackStackEntry: NavBackStackEntry): Unit =
        super<TypedDestination>.argsFrom(navBackStackEntry)

    override val arguments: List<NamedNavArgument>
        get() = super<TypedDestination>.arguments

    override val deepLinks: List<NavDeepLink>
        get() = super<TypedDestination>.deepLinks

    override val style: DestinationStyle
        get() = super<TypedDestination>.style

    /**
     * Implementers such as EditProfileScreenDestination rely on this override.
     */
    override fun invoke(navArgs: Unit): Direction =
        super<DirectionDestinationSpec>.invoke(navArgs)
}
