package cloud.ixmerio.sdk

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these from the brand-prefixed keys; absent keys leave null.
 */
data class IxmeRioPlayerBrand (
    @SerializedName("brandName") val name: String?, // brand name
    @SerializedName("brandIdentifier") val identifier: String?, // brand identifier
    @SerializedName("brandImageUrl") val imageUrl: String?  // brand image url
)
