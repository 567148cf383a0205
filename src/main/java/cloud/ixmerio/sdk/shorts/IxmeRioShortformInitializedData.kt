package cloud.ixmerio.sdk.shorts

/** The page's ON_SHORTFORM_CLIENT_INITIALIZED payload: the access key and user values it holds. */
data class IxmeRioShortformInitializedData(
    val accessKey: String?,
    val userJWT: String?,
    val guestUid: String?,
    val utmSource: String?,
    val utmMedium: String?,
    val utmCampaign: String?,
    val utmContent: String?,
)
