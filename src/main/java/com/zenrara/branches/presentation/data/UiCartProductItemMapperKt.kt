package com.zenrara.branches.presentation.data

// Joins the variant names, each followed by a space.
fun List<String>.getVariantString(): String {
    // An empty list gives an empty string, and ["Red", "XL"] gives "Red XL ".
    var variant = ""
    this.forEach {
        variant += "$it "
    }
    return variant
}
