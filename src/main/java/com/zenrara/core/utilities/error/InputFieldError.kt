/*
 * Distinguishes a missing input value (EMPTY) from a present but unacceptable one (INVALID).
 */
package com.zenrara.core.utilities.error

enum class InputFieldError {
    EMPTY,
    INVALID
}
