package cloud.ixmerio.sdk.shorts

/** The short being shared: its ids, texts and picture. */
data class IxmeRioShortformShareData(
    val shortsId: String?,
    val srn: String?,
    val title: String?,
    val description: String?,
    val thumbnail: String?,
)
