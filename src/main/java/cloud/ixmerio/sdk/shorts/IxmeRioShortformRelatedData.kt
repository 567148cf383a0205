/*
 * Describes a mutable query for related shorts, which can be turned into a network request and
 * passed between Android components as a Parcelable. Callers set the public fields, then toRequest
 * copies the search criteria into an IxmeRioShortformRelatedRequest. writeToParcel and CREATOR
 * must read and write the same fields in the same order. The handler property is kept outside the
 * constructor and is never written to the parcel, so every copy rebuilt from a parcel has a null
 * handler.
 */
package cloud.ixmerio.sdk.shorts

import android.os.Parcel
import android.os.Parcelable
import cloud.ixmerio.sdk.network.request.IxmeRioShortformRelatedRequest
import cloud.ixmerio.sdk.network.request.IxmeRioShortformTagSearchOperator

open class IxmeRioShortformRelatedData(
    var shortsId: String? = null,
    var productId: String? = null,
    var customerProductId: String? = null,
    var name: String? = null,
    var skus: List<String>? = null,
    var url: String? = null,
    var tags: List<String>? = null,
    var tagSearchOperator: IxmeRioShortformTagSearchOperator? = null,
    var brands: List<String>? = null,
    var shuffle: Boolean = false,
    var referrer: String? = null
) : Parcelable {

    var handler: IxmeRioShortformHandler? = null

    /**
     * Copies every constructor field except referrer into the request; handler is also left out,
     * so neither reaches the request.
     */
    internal fun toRequest(): IxmeRioShortformRelatedRequest = IxmeRioShortformRelatedRequest(
        shortsId = shortsId,
        productId = productId,
        customerProductId = customerProductId,
        name = name,
        skus = skus,
        url = url,
        tags = tags,
        tagSearchOperator = tagSearchOperator,
        brands = brands,
        shuffle = shuffle
    )

    override fun describeContents(): Int = 0

    /**
     * Parcel reads are positional, so any field added, removed or reordered here must change the
     * same way in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.shortsId)
        parcel.writeString(this.productId)
        parcel.writeString(this.customerProductId)
        parcel.writeString(this.name)
        parcel.writeStringList(this.skus)
        parcel.writeString(this.url)
        parcel.writeStringList(this.tags)
        // A nullable enum is written as an int presence flag (0 for null, 1 otherwise) followed by
        // the constant's name only when present; for example, a set operator writes 1 and then its
        // name.
        if (this.tagSearchOperator == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(this.tagSearchOperator!!.name)
        }
        parcel.writeStringList(this.brands)
        // Written as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (this.shuffle) 1 else 0)
        parcel.writeString(this.referrer)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IxmeRioShortformRelatedData> = object : Parcelable.Creator<IxmeRioShortformRelatedData> {
            // Fields are read in the order writeToParcel wrote them; valueOf throws if the stored
            // operator name matches no constant.
            override fun createFromParcel(parcel: Parcel): IxmeRioShortformRelatedData {
                return IxmeRioShortformRelatedData(
                    shortsId = parcel.readString(),
                    productId = parcel.readString(),
                    customerProductId = parcel.readString(),
                    name = parcel.readString(),
                    skus = parcel.createStringArrayList(),
                    url = parcel.readString(),
                    tags = parcel.createStringArrayList(),
                    tagSearchOperator = if (parcel.readInt() == 0) null else IxmeRioShortformTagSearchOperator.valueOf(parcel.readString()!!),
                    brands = parcel.createStringArrayList(),
                    shuffle = parcel.readInt() != 0,
                    referrer = parcel.readString()
                )
            }

            // Required by Parcelable.Creator; every slot starts null.
            override fun newArray(size: Int): Array<IxmeRioShortformRelatedData?> = arrayOfNulls(size)
        }
    }
}
