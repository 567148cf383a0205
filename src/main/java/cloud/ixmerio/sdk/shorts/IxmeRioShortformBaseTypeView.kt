package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import cloud.ixmerio.sdk.common.IxmeRioCommonError
import cloud.ixmerio.sdk.common.IxmeRioCommonErrorData
import cloud.ixmerio.sdk.common.extension.errorIxmeRioLog
import cloud.ixmerio.sdk.common.utils.IxmeRioDataSaver
import cloud.ixmerio.sdk.common.utils.IxmeRioSingleLiveData
import cloud.ixmerio.sdk.network.IxmeRioShortformServiceImpl
import cloud.ixmerio.sdk.network.request.IxmeRioShortformTagSearchOperator
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import cloud.ixmerio.sdk.network.response.IxmeRioShortformProductData

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class IxmeRioShortformBaseTypeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, type: IxmeRioShortform.ViewType,
) : ConstraintLayout(context, attrs, defStyleAttr), IxmeRioShortformSubmitListener, IxmeRioShortformPlayEnableListener,
    IxmeRioShortformScrollableListener, IxmeRioShortformScrollEnabledListener {

    /** 숏폼 번들 id */
    private var shortsCollectionId: String? = null

    /** 필터시 브랜드 데이터 */
    private var brands: List<String>? = null

    /** 필터시 상품 sku 데이터 */
    private var skus: List<String>? = null

    /** 필터시 태그 데이터 */
    private var hashTags: List<String>? = null

    /** 태그 조회 연산자 */
    private var tagSearchOperator: IxmeRioShortformTagSearchOperator? = null

    /** 최대 조회 수 데이터 */
    private var maxCount: Int? = null

    /** 데이터 빈값 처리를 위한 리스트 데이터 */
    protected val shortsCurrentListLiveData = MutableLiveData<List<IxmeRioShortformData>>(emptyList())

    /** 숏폼 카드뷰 엣지 라운드 사이즈 데이터 */
    private val radiusLiveData = MutableLiveData<Float?>(null)

    /** 재생이 가능한 범위 데이터 */
    protected val playablePositionLiveData = MutableLiveData<List<Int>>(emptyList())

    /** 사용자에게 표시되는 영역 데이터 */
    protected val visiblePositionLiveData = MutableLiveData<List<Int>>(emptyList())

    /** 숏폼 조회수 노출 데이터 */
    private val visibleViewCountLiveData = MutableLiveData(true)

    /** 숏폼 상품 수 노출 데이터 */
    private val visibleProductCountLiveData = MutableLiveData(true)

    /** 숏폼 타이틀 텍스트 노출 데이터 */
    private val visibleTitleLiveData = MutableLiveData(true)

    /** 숏폼 설명 텍스트 노출 데이터 */
    protected val visibleDescriptionLiveData = MutableLiveData(true)

    /** 숏폼 브랜드명 노출 데이터 */
    private val visibleBrandLiveData = MutableLiveData(true)

    /** 숏폼 백버튼 노출 데이터 */
    protected val visibleBackButtonLiveData = MutableLiveData(false)

    /** 배경 색상 데이터 */
    private val backgroundColorLiveData = MutableLiveData<Int>(Color.parseColor("#CBCBCB"))

    /** 숏폼 셔플 사용 데이터 */
    protected val isShuffleLiveData = MutableLiveData(false)

    protected val commentLiveData = MutableLiveData("")

    /** 숏폼 댓글 입력창 노출 데이터 */
    private val shownCommentInputLiveData = IxmeRioSingleLiveData<Boolean>()

    /** 키보드 크기를 담는 데이터 */
    protected val keyboardHeightLiveData = MutableLiveData(0)

    /** 댓글 입력 영역 크기를 담는 데이터 */
    protected val commentInputHeightLiveData = MutableLiveData(0)

    /** 숏폼 WiFi 환경에서만 스트리밍 설정 데이터 */
    private val playOnlyWifiLiveData = MutableLiveData(false)

    /** 숏폼 음소거 설정 데이터 */
    private val volumeMuteLiveData = IxmeRioSingleLiveData<Boolean>()

    /** 안드로이드 백키 입력 시 발생하는 이벤트 */
    protected val onBackPressedLiveData = IxmeRioSingleLiveData<Boolean>()

    /** 단말의 configuration 변경시 발생하는 이벤트 */
    private val configurationChangedLiveData = IxmeRioSingleLiveData<Boolean>()

    /** 뷰가 윈도우에 붙을 때 발생하는 이벤트 */
    private val attachedToWindowLiveData = IxmeRioSingleLiveData<Boolean>()

    /** 뷰가 윈도우에서 떨어질 때 발생하는 이벤트 */
    private val detachedToWindowLiveData = IxmeRioSingleLiveData<Boolean>()

    /** referrer 데이터 */
    private val referrerLiveData = IxmeRioSingleLiveData<String>()

    /** Swipe down 사용 여부 제어 데이터 */
    internal val enableSwipeDownLiveData = IxmeRioSingleLiveData<Boolean>()

    /** 키패드 노출 데이터 */
    internal val showCommentInputLiveData = IxmeRioSingleLiveData<Boolean>()

    /** 포커스 데이터 */
    internal val focusCommentInputLiveData = IxmeRioSingleLiveData<Boolean>()

    /** 댓글 작성 데이터 */
    internal val writeCommentLiveData = IxmeRioSingleLiveData<Boolean>()

    /** PDP 이동 */
    internal val productDataLiveData = IxmeRioSingleLiveData<Pair<IxmeRioShortformIdentifier?, IxmeRioShortformProductData?>>()

    /** 배너 랜딩 */
    internal val bannerDataLiveData = IxmeRioSingleLiveData<Pair<IxmeRioShortformIdentifier?, String?>>()

    /**
     * The LiveData fields from here on relay adapter callbacks to observers of this view as
     * one-shot events.
     */
    internal val onEventLiveData = IxmeRioSingleLiveData<IxmeRioShortformOnEventData>()

    internal val shareDataLiveData = IxmeRioSingleLiveData<Pair<Context, IxmeRioShortformShareData>>()

    internal val shareUrlLiveData = IxmeRioSingleLiveData<Pair<Context, String>>()

    internal val onShortsAttachedLiveData = IxmeRioSingleLiveData<IxmeRioShortformData>()

    internal val onShortsDetachedLiveData = IxmeRioSingleLiveData<IxmeRioShortformData>()


    /**
     * Taken from the adapter, so it reflects the items the adapter holds, not the view model's
     * list.
     */
    val count: Int get() = adapter.itemCount

    /**
     * Null when the adapter has no custom view type.
     */
    val viewType: IxmeRioShortform.ViewType? get() = adapter.customViewType

    /** viewType 문자열 값 가져오기 */
    val viewTypeToString: String? get() = adapter.customViewType?.name?.split("_")?.lastOrNull()

    /** 샵라이브 shorts 이벤트 전달 핸들러 */
    var handler = IxmeRioShortformHandler()

    /**
     * Created on first access, not at construction, so the view can be inflated before the check
     * runs. The context must be a LifecycleOwner: otherwise this logs REQUIRED_COMPONENT_ACTIVITY
     * and throws IxmeRioCommonError from whichever member touched viewModel first.
     */
    protected val viewModel by lazy {
        val owner = context as? LifecycleOwner
        val lifecycle = owner?.lifecycle ?: run {
            Log.e("IxmeRioShortform", IxmeRioCommonErrorData.REQUIRED_COMPONENT_ACTIVITY.toString())
            throw IxmeRioCommonError(IxmeRioCommonErrorData.REQUIRED_COMPONENT_ACTIVITY)
        }
        return@lazy IxmeRioShortformViewModel(lifecycle, IxmeRioShortformServiceImpl())
    }
    /**
     * The adapter gets read-only LiveData views of this class's mutable state. Setters here change
     * the MutableLiveData and the adapter reacts through observation.
     */
    protected val adapter = IxmeRioShortformAdapter(object : IxmeRioShortformAdapterListener {
        override val isShuffleLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.isShuffleLiveData

        override val shortsCurrentListLiveData: LiveData<List<IxmeRioShortformData>> get() = this@IxmeRioShortformBaseTypeView.shortsCurrentListLiveData

        // Unchecked cast. The adapter fails unless the context is a LifecycleOwner, the same
        // precondition viewModel enforces.
        override val owner: LifecycleOwner get() = context as LifecycleOwner
        override val type: IxmeRioShortform.ViewType get() = type
        override val handler: IxmeRioShortformHandler get() = this@IxmeRioShortformBaseTypeView.handler
        // Glide.with(view) ties image requests to the lifecycle of the fragment or activity that
        // hosts this view.
        override val requestManager: RequestManager get() = Glide.with(this@IxmeRioShortformBaseTypeView)

        override val radiusLiveData: LiveData<Float?> get() = this@IxmeRioShortformBaseTypeView.radiusLiveData
        override val visiblePositionLiveData: LiveData<List<Int>> get() = this@IxmeRioShortformBaseTypeView.visiblePositionLiveData
        override val playablePositionLiveData: LiveData<List<Int>> get() = this@IxmeRioShortformBaseTypeView.playablePositionLiveData
        override val visibleViewCountLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.visibleViewCountLiveData
        override val visibleProductCountLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.visibleProductCountLiveData
        override val visibleTitleLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.visibleTitleLiveData
        override val visibleDescriptionLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.visibleDescriptionLiveData
        override val visibleBrandLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.visibleBrandLiveData
        override val visibleBackButtonLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.visibleBackButtonLiveData
        override val backgroundColorLiveData: LiveData<Int> get() = this@IxmeRioShortformBaseTypeView.backgroundColorLiveData
        override val commentInputHeightLiveData: LiveData<Int> get() = this@IxmeRioShortformBaseTypeView.commentInputHeightLiveData
        override val keyboardHeightLiveData: LiveData<Int> get() = this@IxmeRioShortformBaseTypeView.keyboardHeightLiveData
        override val playOnlyWifiLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.playOnlyWifiLiveData
        override val volumeMuteLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.volumeMuteLiveData
        override val onBackPressedLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.onBackPressedLiveData
        override val configurationChangedLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.configurationChangedLiveData
        override val attachedToWindowLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.attachedToWindowLiveData
        override val detachedToWindowLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.detachedToWindowLiveData
        override val commentLiveData: LiveData<String> get() = this@IxmeRioShortformBaseTypeView.commentLiveData
        override val referrerLiveData: LiveData<String> get() = this@IxmeRioShortformBaseTypeView.referrerLiveData
        override val shownCommentInputLiveData: LiveData<Boolean> get() = this@IxmeRioShortformBaseTypeView.shownCommentInputLiveData

        // Removals from the adapter go through remove(), so playback is re-enabled the same way as
        // for external callers.
        override val shortsRemovedListener: (String) -> Unit get() = { id -> this@IxmeRioShortformBaseTypeView.remove(id) }
        override val shortsCurrentIdLiveData: LiveData<String> get() = this@IxmeRioShortformBaseTypeView.viewModel.currentIdLiveData
        // The lambdas in this block only push values into single-event LiveData. Observers of this
        // view, not the adapter, act on them.
        override val enableSwipeDownListener: (Boolean) -> Unit get() = { enabled -> enableSwipeDownLiveData.value = enabled }
        override val showCommentInputListener: (Boolean) -> Unit get() = { show -> showCommentInputLiveData.value = show }
        override val focusCommentInputListener: (Boolean) -> Unit get() = { show -> focusCommentInputLiveData.value = show }
        override val writeCommentListener: (Boolean) -> Unit get() = { show -> writeCommentLiveData.value = show }
        override val productDataListener: (IxmeRioShortformIdentifier, IxmeRioShortformProductData) -> Unit get() = { identifier, product -> productDataLiveData.value = Pair(identifier, product) }
        override val bannerDataListener: (IxmeRioShortformIdentifier, String) -> Unit get() = { identifier, url -> bannerDataLiveData.value = Pair(identifier, url) }
        override val onEventDataListener: (IxmeRioShortformOnEventData) -> Unit get() = { onEventLiveData.value = it }
        // A click with null data is ignored. Otherwise the same "COLLECTION_CLICK_ITEM" name goes
        // both to the handler and to the trace, with the item srn as the only object srn when it
        // is non-null.
        override val onClickListener: (IxmeRioShortformData, Int, String) -> Unit get() = { data, index, ixmerioSessionId ->
            data?.let {
                this@IxmeRioShortformBaseTypeView.handler.onEvent(
                    context, null, "COLLECTION_CLICK_ITEM", IxmeRioShortformMessageShortsInNative(it, index).toMap()
                )
                viewModel.sendEventTrace(
                    srn = viewModel.initializeSuccess.value?.srn,
                    eventName = "COLLECTION_CLICK_ITEM",
                    eventType = "UI",
                    eventCategory = "COLLECTION",
                    ixmerioSessionId = ixmerioSessionId,
                    values = listOfNotNull(it.srn),
                )
            }
        }
        override val shareDataListener: (Context, IxmeRioShortformShareData) -> Unit get() = { context, data -> shareDataLiveData.value = Pair(context, data) }
        override val shareUrlListener: (Context, String) -> Unit get() = { context, data -> shareUrlLiveData.value = Pair(context, data) }
        override val onShortsAttachedListener: (IxmeRioShortformData) -> Unit get() = { onShortsAttachedLiveData.value = it }
        override val onShortsDetachedListener: (IxmeRioShortformData) -> Unit get() = { onShortsDetachedLiveData.value = it }
        // Only IxmeRioCommonError reaches the handler's onError. Any other Throwable is just
        // logged as a string.
        override val videoErrorListener: (Throwable) -> Unit get() = {
            when (it) {
                is IxmeRioCommonError -> this@IxmeRioShortformBaseTypeView.handler.onError(context, it)
                else -> errorIxmeRioLog(it.toString())
            }
        }
        // Reads the field at call time, so a listener set after construction still gets called.
        // Until one is set, the event is dropped.
        override val videoInitializedListener: (IxmeRioShortformData) -> Unit get() = {
            this@IxmeRioShortformBaseTypeView.videoInitializedListener?.invoke(it)
        }
    })

    /** 샵라이브 shorts 를 처음으로 초기화 하는 이벤트 리스너 */
    private var videoInitializedListener: ((IxmeRioShortformData?) -> Unit)? = null

    internal fun setVideoInitializedListener(videoInitializedListener: (IxmeRioShortformData?) -> Unit) {
        this@IxmeRioShortformBaseTypeView.videoInitializedListener = videoInitializedListener
    }

    /**
     * The framework restores view state first, then IxmeRioDataSaver reads its entries from the
     * same container.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchRestoreInstanceState(container)
        IxmeRioDataSaver.dispatchRestoreInstanceState(container)
    }

    /**
     * Same order as restore: framework state first, then IxmeRioDataSaver writes into the same
     * container.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchSaveInstanceState(container)
        IxmeRioDataSaver.dispatchSaveInstanceState(container)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Emitted as a one-shot event on every configuration change. The value is always true;
        // only the occurrence matters.
        configurationChangedLiveData.value = true
    }

    fun onViewAttachedToWindow() {
        attachedToWindowLiveData.value = true
    }

    fun onViewDetachedFromWindow() {
        detachedToWindowLiveData.value = true
    }

    /**
     * Resets only visible and playable positions. The shorts list and all settings are kept.
     */
    fun clear() {
        visiblePositionLiveData.value = emptyList()
        playablePositionLiveData.value = emptyList()
    }

    fun setReferrer(referrer: String?) {
        referrerLiveData.value = referrer
    }

    /** srn 또는 shortsId 가 일치하는 숏폼을 목록에서 제거하고, 잠시 뒤 비디오 재생을 다시 활성화한다. */
    fun remove(shortsId: String?) {
        // Removes every item whose srn equals shortsId, then every item whose shortsId equals it,
        // so either kind of id works. With a null argument, items whose srn or shortsId is null
        // are dropped. If the context is not a LifecycleOwner, the viewModel access here throws
        // before anything is launched.
        val currentList = viewModel.currentList
            .filter { it.srn != shortsId }
        viewModel.submitList(currentList.filter { it.shortsId != shortsId })
        (context as? LifecycleOwner)?.lifecycleScope?.launch {
            // Playback is re-enabled 300 ms after the new list is submitted. The coroutine runs in
            // the owner's lifecycleScope, so it is cancelled if that owner is destroyed first.
            delay(300L)
            enablePlayVideos()
        }
    }

    /** 최대 조회 수 설정 */
    fun setMaxCount(size: Int) {
        maxCount = size
    }

    /**
     * Protected overload that also accepts null to clear the limit. A Kotlin call with a non-null
     * Int resolves to the public setMaxCount(Int).
     */
    protected fun setMaxCount(maxCount: Int?) {
        this@IxmeRioShortformBaseTypeView.maxCount = maxCount
    }

    protected fun getMaxCount(): Int? {
        return maxCount
    }

    /**
     * 숏폼 번들 id를 설정한다.
     *
     * @param shortsCollectionId 설정할 샵라이브 shorts 번들 ID
     * */
    fun setShortsCollectionId(shortsCollectionId: String?) {
        // Stored here for the getter and also forwarded to the adapter, which does its own
        // loading. Brand, sku and tag setters follow the same pattern.
        this@IxmeRioShortformBaseTypeView.shortsCollectionId = shortsCollectionId
        adapter.setShortsCollectionId(shortsCollectionId)
    }

    fun getShortsCollectionId(): String? {
        return this@IxmeRioShortformBaseTypeView.shortsCollectionId
    }

    /** 브랜드로 필터링 설정 */
    fun setBrands(brands: List<String>?) {
        this@IxmeRioShortformBaseTypeView.brands = brands
        adapter.setBrand(brands)
    }

    val brand: List<String>? get() = this@IxmeRioShortformBaseTypeView.brands

    /** 상품 sku 로 필터링 설정 */
    fun setSkus(skus: List<String>?) {
        this@IxmeRioShortformBaseTypeView.skus = skus
        adapter.setSkus(skus)
    }

    fun getSkus(): List<String>? {
        return this@IxmeRioShortformBaseTypeView.skus
    }

    /**
     * 해시태그(태그명)로 필터링 설정
     * @param hashTags hash tag(tag name) 문자열 설정
     * @param tagSearchOperator hashTags 를 검색할 때 사용되는 연산자 (기본값 OR)
     * */
    @JvmOverloads
    fun setHashTags(hashTags: List<String>?, tagSearchOperator: IxmeRioShortformTagSearchOperator? = IxmeRioShortformTagSearchOperator.OR) {
        // The operator defaults to OR only when omitted. Passing null explicitly stores and
        // forwards null.
        this@IxmeRioShortformBaseTypeView.hashTags = hashTags
        adapter.setHashTags(hashTags)
        adapter.setTagSearchOperator(tagSearchOperator)
        this@IxmeRioShortformBaseTypeView.tagSearchOperator = tagSearchOperator
    }

    fun getHashTags(): List<String>? {
        return hashTags
    }

    fun getTagSearchOperator(): IxmeRioShortformTagSearchOperator? {
        return tagSearchOperator
    }

    /** 숏폼 카드뷰의 라운드 사이즈 설정 */
    fun setRadius(radius: Float) {
        radiusLiveData.value = radius
    }

    fun setCardBackgroundColor(colorInt: Int) {
        backgroundColorLiveData.value = colorInt
    }

    /** 숏폼 조회수 노출 여부 설정 */
    fun setVisibleViewCount(visibleViewCount: Boolean) {
        visibleViewCountLiveData.value = visibleViewCount
    }

    /** 숏폼 상품 수 노출 여부 설정 */
    fun setVisibleProductCount(visibleProductCount: Boolean) {
        visibleProductCountLiveData.value = visibleProductCount
    }

    /** 숏폼 타이틀 텍스트 노출 여부 설정 */
    fun setVisibleTitle(visibleTitle: Boolean) {
        visibleTitleLiveData.value = visibleTitle
    }

    /** 숏폼 브랜드명 노출 여부 설정 */
    fun setVisibleBrand(visibleBrand: Boolean) {
        visibleBrandLiveData.value = visibleBrand
    }

    /** 숏폼 셔플 기능 사용 */
    fun enableShuffle() {
        // The adapter observes isShuffleLiveData while the view model keeps its own flag. Both are
        // set together so they stay in step; disableShuffle mirrors this.
        isShuffleLiveData.value = true
        viewModel.shuffle = true
    }

    /** 숏폼 셔플 기능 사용 중단 */
    fun disableShuffle() {
        isShuffleLiveData.value = false
        viewModel.shuffle = false
    }

    /** 스트리밍이 wifi 환경에서만 동작하도록 설정 */
    fun setPlayOnlyWifi(v: Boolean) {
        playOnlyWifiLiveData.value = v
    }

    /** 볼륨 음소거 설정 */
    fun setMuted(v: Boolean) {
        // Sent as a single-delivery event rather than kept state.
        volumeMuteLiveData.value = v
    }

    /** trace 이벤트 전송 */
    internal fun sendEventTrace(
        srn: String?,
        eventName: String?,
        eventType: String?,
        eventCategory: String?,
        createdAt: Long = System.currentTimeMillis(),
        env: String? = "SDK",
        osType: String? = "a",
        ixmerioSessionId: String? = null,
        referrer: String? = null,
        values: List<String>? = null,
    ) = viewModel.sendEventTrace(srn, eventName, eventType, eventCategory, createdAt, env, osType, ixmerioSessionId, referrer, values)

    /** 숏폼 댓글입력 보이기/숨기기 */
    fun shownCommentInputLiveData(isShown: Boolean) {
        // Also a one-shot event, so each call is delivered once to the adapter's observer.
        shownCommentInputLiveData.value = isShown
    }

    /**
     * The qualified super call chooses the default implementation from
     * IxmeRioShortformScrollableListener among the implemented interfaces.
     */
    override fun scrollToTop() = super<IxmeRioShortformScrollableListener>.scrollToTop()
}
