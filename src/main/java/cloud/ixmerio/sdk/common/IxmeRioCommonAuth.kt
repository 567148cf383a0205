/*
 * Holds a user's auth tokens, ids and UTM campaign fields as nullable mutable strings so they can
 * be passed between Android components as a Parcelable. writeToParcel writes the eleven fields in
 * declaration order, and the nested Creator reads them back in that same order. Because of this,
 * both lists must change together. The Android framework finds the companion's CREATOR field to
 * rebuild instances.
 */
package cloud.ixmerio.sdk.common

import android.os.Parcel
import android.os.Parcelable

data class IxmeRioCommonAuth(
    @JvmField var userJWT:String? = null,
    @JvmField var generatedJWT:String? = null,
    @JvmField var userId:String? = null,
    @JvmField var guestUid:String? = null,
    @JvmField var accessKey:String? = null,
    @JvmField var utmSource:String? = null,
    @JvmField var utmMedium:String? = null,
    @JvmField var utmCampaign:String? = null,
    @JvmField var utmContent:String? = null,
    @JvmField var anonId:String? = null,
    @JvmField var ceId:String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IxmeRioCommonAuth> = Creator()
    }

    override fun describeContents(): Int = 0

    /**
     * Each field goes through writeString, which accepts null, so unset fields come back as null
     * after the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userJWT)
        parcel.writeString(generatedJWT)
        parcel.writeString(userId)
        parcel.writeString(guestUid)
        parcel.writeString(accessKey)
        parcel.writeString(utmSource)
        parcel.writeString(utmMedium)
        parcel.writeString(utmCampaign)
        parcel.writeString(utmContent)
        parcel.writeString(anonId)
        parcel.writeString(ceId)
    }

    class Creator : Parcelable.Creator<IxmeRioCommonAuth> {
        /**
         * Reads are positional with no field names in the parcel, so swapping two readString calls
         * would silently put each value into the other field.
         */
        override fun createFromParcel(parcel: Parcel): IxmeRioCommonAuth =
            IxmeRioCommonAuth(
                userJWT = parcel.readString(),
                generatedJWT = parcel.readString(),
                userId = parcel.readString(),
                guestUid = parcel.readString(),
                accessKey = parcel.readString(),
                utmSource = parcel.readString(),
                utmMedium = parcel.readString(),
                utmCampaign = parcel.readString(),
                utmContent = parcel.readString(),
                anonId = parcel.readString(),
                ceId = parcel.readString()
            )

        override fun newArray(size: Int): Array<IxmeRioCommonAuth?> = arrayOfNulls(size)
    }
}
