/*
 * Holds the filter fields shared by setting and landing data. toLadingData builds landing data by
 * adding a session id and a shorts id to these filters.
 */
package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.request.IxmeRioShortformTagSearchOperator

open class IxmeRioShortformRequiredSettingData(
    open val shortsCollectionId: String?,
    open val tags: List<String>?,
    open val tagSearchOperator: IxmeRioShortformTagSearchOperator?,
    open val brands: List<String>?,
    open val skus: List<String>?
) {

    /**
     * Copies the five filter fields unchanged; when called on landing data, the ids passed in
     * replace its own.
     */
    fun toLadingData(
        shortsId: String?,
        ixmerioSessionId: String?
    ): IxmeRioShortformRequiredLandingData = IxmeRioShortformRequiredLandingData(
        ixmerioSessionId = ixmerioSessionId,
        shortsId = shortsId,
        shortsCollectionId = shortsCollectionId,
        tags = tags,
        tagSearchOperator = tagSearchOperator,
        brands = brands,
        skus = skus
    )
}
