package cloud.ixmerio.sdk.shorts

import android.view.View
import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig
import cloud.ixmerio.sdk.network.request.IxmeRioShortformTagSearchOperator

/**
 * 숏폼 프리뷰 설정 데이터입니다.
 * 숏폼 출처를 특정하는 데이터 설정, 프리뷰 컨테이너의 레이아웃 설정,
 * 숏폼 재생 관련 설정, 프리뷰 영상 콜 이후의 액션 설정으로 구분하여 설정합니다.
 */
data class IxmeRioShortformPreviewData(
    /**
     * 재생될 숏폼 데이터를 출처로 특정하는 정보값들입니다. 아래 설정값을 조합하여 출처를 특정합니다.
     */
    private val _shortsId: String? = null,
    private val _productId: String? = null,
    private val _customerProductId: String? = null,
    private val _name: String? = null,
    private val _skus: List<String>? = null,
    private val _url: String? = null,
    private val _tags: List<String>? = null,
    private val _tagSearchOperator: IxmeRioShortformTagSearchOperator? = null,
    private val _brands: List<String>? = null,
    private val _shuffle: Boolean = false,
    private val _referrer: String? = null
) : IxmeRioShortformRelatedData(_shortsId, _productId, _customerProductId, _name, _skus, _url, _tags, _tagSearchOperator, _brands, _shuffle, _referrer) {
    /**
     * 프리뷰 컨테이너의 너비입니다.
     */
    @JvmField
    var width: Int? = null

    /**
     * 프리뷰 컨테이너의 높이입니다.
     */
    @JvmField
    var height: Int? = null

    /**
     * 프리뷰 컨테이너의 모서리 반지름 길이입니다.
     */
    @JvmField
    var radius: Float? = null

    /**
     * 프리뷰 컨테이너의 출력 위치입니다.
     */
    @JvmField
    var position: IxmeRioPreviewPositionConfig? = null

    /**
     * 화면과 컨테이너 간 마진값입니다.
     */
    @JvmField
    var marginLeft: Int? = null
    /**
     * Properties declared in the class body are outside the primary constructor, so the data class
     * equals, hashCode and copy ignore them. copy() returns them at their initial values.
     */
    @JvmField
    var marginRight: Int? = null
    @JvmField
    var marginTop: Int? = null
    @JvmField
    var marginBottom: Int? = null

    /**
     * 가로 스와이프로 다음 숏폼 재생을 허용할 것인지에 대한 설정값입니다.
     */
    @JvmField
    var canTransition: Boolean? = null

    /**
     * 스크롤을 허용할 수 있는 최대 수량입니다.
     */
    @JvmField
    var maxCount: Int? = null

    /**
     * Stays null until setIsAutoClosed is called, like the other nullable settings here.
     */
    @JvmField
    var isAutoClosed: Boolean? = null

    /**
     * 진동을 받을 것인지에 대한 설정값입니다.
     */
    @JvmField
    var canVibrated: Boolean? = null

    /**
     * 컨테이너에 닫기 버튼을 표시할 지에 대한 설정값입니다.
     */
    @JvmField
    var useCloseButton: Boolean? = null

    /**
     * 세로 스와이프로 이전 컨텐츠 화면 복귀를 허용할 것인지에 대한 설정값입니다.
     */
    @JvmField
    var enabledSwipeOut: Boolean? = null

    /**
     * 클릭 이벤트 리스너입니다.
     */
    @JvmField
    var onClickListener: View.OnClickListener? = null

    /**
     * 클릭 이벤트 리스너 내부에서 별도의 동작을 추가로 정의해야할 때, 해당값을 설정합니다.
     */
    @JvmField
    var useCustomAction: Boolean = false

    /**
     * 볼륨 키 조작을 허용하는 것인지에 대한 설정값입니다.
     */
    @JvmField
    var isEnabledVolumeKey: Boolean = false

    /**
     * Starts as true rather than null; this field reads true until setMuted(false) is called.
     */
    @JvmField
    var isMuted: Boolean = true

    fun setCanTransition(canTransition: Boolean) {
        this.canTransition = canTransition
    }

    fun setCanVibrated(canVibrated: Boolean) {
        this.canVibrated = canVibrated
    }

    fun setEnabledSwipeOut(enableSwipeOut: Boolean) {
        enabledSwipeOut = enableSwipeOut
    }

    fun setEnabledVolumeKey(isEnabledVolumeKey: Boolean) {
        this.isEnabledVolumeKey = isEnabledVolumeKey
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun setIsAutoClosed(isAutoClosed: Boolean) {
        this.isAutoClosed = isAutoClosed
    }

    fun setMarginBottom(marginBottom: Int) {
        this.marginBottom = marginBottom
    }

    fun setMarginLeft(marginLeft: Int) {
        this.marginLeft = marginLeft
    }

    fun setMarginRight(marginRight: Int) {
        this.marginRight = marginRight
    }

    fun setMarginTop(marginTop: Int) {
        this.marginTop = marginTop
    }

    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    fun setMuted(isMuted: Boolean) {
        this.isMuted = isMuted
    }

    /**
     * The only setter that accepts null, so it can also remove a listener that was already set.
     */
    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
    }

    fun setPosition(position: IxmeRioPreviewPositionConfig) {
        this.position = position
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    fun setUseCloseButton(useCloseButton: Boolean) {
        this.useCloseButton = useCloseButton
    }

    fun setUseCustomAction(useCustomAction: Boolean) {
        this.useCustomAction = useCustomAction
    }

    fun setWidth(width: Int) {
        this.width = width
    }
}
