/*
 * Product kinds, each tied to a fixed integer identifier.
 */
package com.zenrara.cart.domain.model

enum class ProductType(val identifier: Int) {
    PHYSICAL(1),
    DIGITAL(-1);
}
