/*
 * Extends the base setting filters with a session id and a shorts id, and makes the result
 * Parcelable. The same filter values are stored as overriding properties and also passed to the
 * superclass constructor, so both views of each property hold the same value. The parcel format
 * writes all seven properties in a fixed order, and CREATOR must read them back in that order.
 */
package cloud.ixmerio.sdk.shorts

import android.os.Parcel
import android.os.Parcelable
import cloud.ixmerio.sdk.network.request.IxmeRioShortformTagSearchOperator

/**
 * Because this is a data class, equals, hashCode and copy use all seven constructor properties,
 * including the overridden filter fields.
 */
data class IxmeRioShortformRequiredLandingData(
    val ixmerioSessionId: String?,
    val shortsId: String?,
    override val shortsCollectionId: String?,
    override val tags: List<String>?,
    override val tagSearchOperator: IxmeRioShortformTagSearchOperator?,
    override val brands: List<String>?,
    override val skus: List<String>?
): IxmeRioShortformRequiredSettingData(
    shortsCollectionId = shortsCollectionId,
    tags = tags,
    tagSearchOperator = tagSearchOperator,
    brands = brands,
    skus = skus
), Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Order is ixmerioSessionId, shortsId, shortsCollectionId, tags, operator flag and name,
     * brands, skus; createFromParcel depends on exactly this sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.ixmerioSessionId)
        dest.writeString(this.shortsId)
        dest.writeString(this.shortsCollectionId)
        dest.writeStringList(this.tags)
        // A null operator writes only 0, while a set one writes 1 and then its enum name, so the
        // reader takes the name only after reading 1.
        if (this.tagSearchOperator == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(this.tagSearchOperator.name)
        }
        dest.writeStringList(this.brands)
        dest.writeStringList(this.skus)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IxmeRioShortformRequiredLandingData> = object : Parcelable.Creator<IxmeRioShortformRequiredLandingData> {
            // Rebuilds the object from fields read in write order; an operator name that no longer
            // matches a constant makes valueOf throw.
            override fun createFromParcel(source: Parcel): IxmeRioShortformRequiredLandingData = IxmeRioShortformRequiredLandingData(
                ixmerioSessionId = source.readString(),
                shortsId = source.readString(),
                shortsCollectionId = source.readString(),
                tags = source.createStringArrayList(),
                tagSearchOperator = if (source.readInt() == 0) null else IxmeRioShortformTagSearchOperator.valueOf(source.readString()!!),
                brands = source.createStringArrayList(),
                skus = source.createStringArrayList()
            )

            override fun newArray(size: Int): Array<IxmeRioShortformRequiredLandingData?> = arrayOfNulls(size)
        }
    }
}
