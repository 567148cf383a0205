/*
 * Exception whose message is fixed rather than passed in by callers.
 */
package com.zenrara.location.common

class LocationPermissionNotGrantedException : Exception() {
    override val message: String
        get() = "The location permission is not granted"
}
