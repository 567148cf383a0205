/*
 * Enumerates physical and digital products, each with an integer identifier (1 or -1).
 */
package com.zenrara.branches.domain.model

enum class ProductType(val identifier: Int) {
    PHYSICAL(identifier = 1),
    DIGITAL(identifier = -1)

}
