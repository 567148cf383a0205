package com.zenrara.branches.presentation.product.components

// Default content type for list items: none
internal object DefaultContentType : (Any?) -> Nothing? {
    /**
     * Returning null puts every item in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
