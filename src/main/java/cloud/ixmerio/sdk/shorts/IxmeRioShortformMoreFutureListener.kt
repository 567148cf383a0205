package cloud.ixmerio.sdk.shorts

import java.util.concurrent.Future

/**
 * [IxmeRioShortformMoreFutureListener]는 쇼츠 VOD 리스트에 새로운 콘텐츠를 제공해야 하는 시점에 호출됩니다.
 */
fun interface IxmeRioShortformMoreFutureListener {
    /**
     * 새로운 쇼츠 VOD 콘텐츠를 제공하는 메서드입니다.
     *
     * @return [Future]를 반환하며, 내부에는 추가로 제공할 쇼츠 데이터가 포함됩니다.
     */
    fun onMore(): Future<IxmeRioShortformIdsMoreData>
}
