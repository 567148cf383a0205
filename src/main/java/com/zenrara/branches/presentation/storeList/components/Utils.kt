/*
 * Maps a Long id to a design-system drawable resource, with the horizontal-menu icon for any value
 * not listed.
 */
package com.zenrara.branches.presentation.storeList.components

import com.zenrara.core.designSystem.R

val Long.icon: Int
    get() = when (this) {
        155L -> R.drawable.ic_drugs_pill_outlined
        143L -> R.drawable.ic_make_up_star_outlined
        149L -> R.drawable.ic_make_up_lipstick_outlined
        146L -> R.drawable.ic_perfume_outlined
        147L -> R.drawable.ic_gift_outlined
        else -> R.drawable.ic_menu_horizontal
    }
