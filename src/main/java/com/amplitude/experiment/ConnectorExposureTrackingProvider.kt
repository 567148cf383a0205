/*
 * Drops entries whose value is null, narrowing the map's value type to non-null T.
 */
package com.amplitude.experiment

internal fun <T> Map<String, T?>.filterNull(): Map<String, T> = filter { it.value != null }.mapValues { it.value!! }
