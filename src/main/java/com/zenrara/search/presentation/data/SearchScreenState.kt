/*
 * Names the two search screen modes, Suggestion and Result.
 */
package com.zenrara.search.presentation.data

enum class SearchScreenState {
    Suggestion, Result
}
