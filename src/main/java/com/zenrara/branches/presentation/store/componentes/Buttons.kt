/*
 * Pairs an optional label and integer icon with a required filter type.
 */
package com.zenrara.branches.presentation.store.componentes

data class Buttons(
    val name: String = "",
    val icon: Int? = null,
    val filterTyp: FilterTyp,
)
