package cloud.ixmerio.sdk.shorts

import android.content.Context
import cloud.ixmerio.sdk.network.response.IxmeRioShortformProductData

/**
 * 숏폼 상품 터치 리스너입니다.
 */
fun interface IxmeRioShortformProductListener {
    /**
     * 숏폼 상품 터치 이벤트 콜백 함수입니다.
     * @param context 숏폼이 출력되고 있는 컨텍스트입니다.
     * @param data 숏폼 정보입니다.
     * @param product 클릭된 상품 정보입니다.
     */
    fun onClick(context: Context, data : IxmeRioShortformIdentifier?, product : IxmeRioShortformProductData)
}
