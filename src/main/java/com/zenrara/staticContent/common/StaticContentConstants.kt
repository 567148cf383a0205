/*
 * Holds the relative endpoint paths for generic content and the VAT certificate.
 */
package com.zenrara.staticcontent.common

object StaticContentConstants {
    const val GET_STATIC_CONTENT = "/cms/generic-content"
    const val GET_VAT_CERTIFICATE_URL = "/generals/vat-certificate"
}
