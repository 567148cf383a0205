package cloud.ixmerio.sdk.network.response

/** The video editor's filters (`video/edit/filters`). */
data class IxmeRioShortformFilterResponse(
    val filters: List<Filter>?,
) {
    data class Filter(val id: String?, val name: String?, val imageUrl: String?)
}
