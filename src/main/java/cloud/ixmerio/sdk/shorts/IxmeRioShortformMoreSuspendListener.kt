package cloud.ixmerio.sdk.shorts

/**
 * 코루틴 환경에서 쇼츠 리스트를 동적으로 제공하는 인터페이스입니다.
 * Future 대신 suspend 함수를 사용하여 콜백 없이 더 간결하게 구현할 수 있습니다.
 */
interface IxmeRioShortformMoreSuspendListener {
    /**
     * 추가로 필요한 쇼츠 데이터를 요청할 때 호출됩니다.
     */
    suspend fun onMore(): IxmeRioShortformIdsMoreData
}
