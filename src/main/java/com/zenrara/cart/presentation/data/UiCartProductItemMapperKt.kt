@file:JvmName("UiCartProductItemMapperKt")

package com.zenrara.cart.presentation.data

// Joins the variant names, each followed by a space
internal fun List<String>.getVariantString(): String {
    // An empty list gives an empty result. ["Red", "L"] gives "Red L ".
    var variantNames = ""
    this.onEach {
        variantNames += "$it "
    }
    return variantNames
}
