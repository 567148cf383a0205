package com.zenrara.core.utilities.error

/**
 * UiError is a data class that represents an error on the UI, and contains a message, a positive action and a negative action.
 */
data class UiError(val errorMessage: String, val positiveAction: () -> Unit,val negativeAction: () -> Unit)
