/*
 * Screen requests: three content loads each carrying an Int type, a VAT certificate fetch, and an
 * acknowledgement that its navigation was handled.
 */
package com.zenrara.staticcontent.presentation.data

sealed class StaticContentEvent {

    data class GetAboutUs(val type : Int) : StaticContentEvent()

    data class GetPrivacy(val type : Int) : StaticContentEvent()
    data class GetTerms(val type : Int) : StaticContentEvent()
    object GetVatCertificate : StaticContentEvent()
    object NavigateToVatCertificateHandled : StaticContentEvent()
}
