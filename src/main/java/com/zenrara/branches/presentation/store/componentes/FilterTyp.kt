/*
 * Holds sort and language choices; EN and AR print as lowercase codes through toString.
 */
package com.zenrara.branches.presentation.store.componentes

enum class FilterTyp {
    HEIGHT_PRICE,
    LOWEST_PRICE,
    NEWEST,
    EN {
        override fun toString(): String = "en"
    },
    AR {
        override fun toString(): String = "ar"
    }
}
