/*
 * Integer codes for where a CMS item leads; getDestination maps unknown codes to NO_DESTINATION.
 */
package com.zenrara.home.presentation.data

enum class CmsDestinationEnums(val value: Int) {
    PRODUCT(1),
    STORE(2),
    LIST_OF_PRODUCTS(3),
    CATEGORY(4),
    SUBCATEGORY(5),
    NO_DESTINATION(6),
    LIST_OF_BRANCHES(7),
    WEB_VIEW(8),
    BROWSER(9),
    IN_APP_NAVIGATION(10),
    DIGITAL_CARDS(-1)
}
