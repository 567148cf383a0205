package cloud.ixmerio.sdk.shorts

/** The user values the SDK and the page tell each other (ON_CHANGED_USER_AUTH_SDK / _WEB). */
data class IxmeRioShortformMessageOnChangedUserAuthSdk(
    val userJWT: String?,
    val guestUid: String?,
    val utmSource: String?,
    val utmMedium: String?,
    val utmCampaign: String?,
    val utmContent: String?,
) : IxmeRioShortformBaseMessage()
