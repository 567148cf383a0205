package com.zenrara.payment.presentation.components

import com.zenrara.payment.domain.model.CardScheme

// Todo:: can use the extension function to map asset images to their data
fun CardScheme.getMapIcon():Int {
    // No else branch, so a new CardScheme value won't compile until it gets an icon.
    return when(this){
        CardScheme.VISA -> com.zenrara.core.designSystem.R.drawable.ic_visa
        CardScheme.MASTERCARD -> com.zenrara.core.designSystem.R.drawable.ic_master_card
        CardScheme.AMERICAN_EXPRESS -> com.zenrara.core.designSystem.R.drawable.ic_amex
        CardScheme.MADA -> com.zenrara.core.designSystem.R.drawable.ic_mada
    }
}
