/*
 * Sealed marker for destinations that carry typed navigation arguments.
 */
package com.zenrara.core.navigation.destinations

import com.ramcosta.composedestinations.spec.DestinationSpec

sealed interface TypedDestination<T> : DestinationSpec<T>
