/*
 * Closed set of version-check actions, so a when over them can be exhaustive.
 */
package com.zenrara.versionchecker.presentation.data

sealed class VersionCheckEvents {
    object CheckVersion : VersionCheckEvents()

    object OnUpdateClicked : VersionCheckEvents()

    object OnCancelClicked : VersionCheckEvents()
}
