package cloud.ixmerio.sdk.shorts

import android.os.Parcel
import android.os.Parcelable
import cloud.ixmerio.sdk.network.request.IxmeRioShortformCollectionRequest
import cloud.ixmerio.sdk.network.request.IxmeRioShortformTagSearchOperator

/**
 *
 * 숏폼 컬렉션 정보를 담은 모델 클래스입니다.
 * [shortsId, shortsCollectionId, tags, tagSearchOperator, brands, skus] 중 하나는 반드시 포함해야합니다.
 * @property shortsId 조회할 숏폼의 Srn ID입니다.
 * @property shortsCollectionId 조회할 숏폼 컬렉션의 Srn ID입니다.
 * @property tags 태그필터용 태그 파라미터입니다.
 * @property tagSearchOperator Tag search operator parameter (AND|OR)
- AND : Returns the intersection of tags
- OR : Returns the union of tags
 * @property brands List of brand test codes.
 * @property skus List of sku number.
 * @property shuffle 숏폼 리스트를 랜덤으로 얻어오는 조건
 * @property handler ixmerioSessionId에 따른 handler에 필요한 core 함수를 추가 구현합니다.
 * @property referrer 호출된 분석을 위한 레퍼러 페이지를 세팅합니다.
 */
data class IxmeRioShortformCollectionData internal constructor(
    @JvmField var shortsId: String? = null,
    @JvmField var shortsCollectionId: String? = null,
    @JvmField var tags: List<String>? = null,
    @JvmField var tagSearchOperator: IxmeRioShortformTagSearchOperator? = null,
    @JvmField var brands: List<String>? = null,
    @JvmField var skus: List<String>? = null,
    @JvmField var shuffle: Boolean = false,
    @JvmField var referrer: String? = null,
):Parcelable {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and the
     * parcel.
     */
    var handler: IxmeRioShortformHandler? = null

    /**
     * Field order must match the argument order in createFromParcel exactly. handler is not
     * written, so a recreated copy has a null handler.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shortsId)
        parcel.writeString(shortsCollectionId)
        parcel.writeStringList(tags)
        // Writes a 0/1 presence flag before the name; createFromParcel reads the flag first and
        // only then reads the name for valueOf, so the two must stay in step.
        tagSearchOperator.let {
            if(it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeString(it.name)
            }
        }
        parcel.writeStringList(brands)
        parcel.writeStringList(skus)
        // Stored as 1/0; the reader treats any nonzero value as true.
        parcel.writeInt(if(shuffle) 1 else 0)
        parcel.writeString(referrer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IxmeRioShortformCollectionData> {
        override fun createFromParcel(parcel: Parcel): IxmeRioShortformCollectionData {
            return IxmeRioShortformCollectionData(
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readInt().let { if (it == 0) null else IxmeRioShortformTagSearchOperator.valueOf(parcel.readString()!!) },
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.readInt().let { it!=0 },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<IxmeRioShortformCollectionData?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * referrer and handler are not carried into the request.
     */
    internal fun toRequest():IxmeRioShortformCollectionRequest{
        return IxmeRioShortformCollectionRequest(
            shortsId = shortsId,
            shortsCollectionId = shortsCollectionId,
            hashTags = tags,
            tagSearchOperator = tagSearchOperator,
            brands = brands,
            skus = skus,
            shuffle = shuffle
        )
    }
}
