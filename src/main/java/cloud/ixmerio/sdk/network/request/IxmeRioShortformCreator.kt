package cloud.ixmerio.sdk.network.request

/** The user who creates a short. */
data class IxmeRioShortformCreator(
    val userId: String?,
    val displayUserId: String?,
    val userName: String?,
    val profileUrl: String?,
)
