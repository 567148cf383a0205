/*
 * Pairs each supported language with a drawable icon and a string label resource, and gives each
 * constant a lowercase code through toString.
 */
package com.zenrara.account.presentation

import com.zenrara.core.designSystem.R

enum class LanguageEntry(val icon: Int, val label: Int) {
    EN(R.drawable.ic_en, com.zenrara.profile.R.string.lbl_english) {
        // Overriding toString makes string conversion give "en" rather than the constant name
        // "EN"; AR does the same with "ar".
        override fun toString(): String {
            return "en"
        }
    },
    AR(R.drawable.ic_ar, com.zenrara.profile.R.string.lbl_ar) {
        override fun toString(): String {
            return "ar"
        }
    }
}
