package cloud.ixmerio.sdk.shorts

import cloud.ixmerio.sdk.network.response.IxmeRioShortformCollectionResponse

/**
 *
 * 숏폼 응답을 받기 위한 리스너입니다.
 * @suppress
 *
 */

interface IxmeRioShortformCollectionListener {
    /**
     *
     * 응답을 받았을때의 콜백입니다.
     *
     * @param data 숏폼 컬렉션의 숏폼 리스트 응답입니다.
     */
    fun onData(data: IxmeRioShortformCollectionResponse)

    /**
     *
     * 에러가 발생했을때의 콜백입니다.
     *
     * @param e 에러에 대한 정보입니다.
     */
    fun onError(e: Exception)
}
