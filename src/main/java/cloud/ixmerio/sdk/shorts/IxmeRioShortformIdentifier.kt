package cloud.ixmerio.sdk.shorts

/** Which short an event concerns. */
data class IxmeRioShortformIdentifier(
    val shortsId: String?,
    val srn: String?,
)
