/*
 * Contract for screen state: a loading flag, an emptiness flag and optional error text.
 */
package com.pridarex.kmmcommons.view

interface ViewState {

    val isLoading: Boolean
    val isEmpty: Boolean
    val error: String?
}
