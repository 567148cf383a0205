/*
 * Holds the relative endpoint paths used by the industries feature's network calls.
 */
package com.zenrara.industries.common

internal object IndustriesConstants {
    const val GET_INDUSTRIES = "/catalog/industries"
    const val GET_GROUPED_INDUSTRIES = "/stores/grouped-industries"
    const val GET_SUB_INDUSTRIES = "/catalog/industries/"
    const val GET_NEAREST_PRODUCT_BY_INDUSTRY = "/mobile/products/nearby/"
}
