/*
 * Holds the state of a paged short-form feed and exposes it as LiveData, plus a plain list copy
 * for synchronous reads. The feed starts in one of three ways: from a response fetched elsewhere,
 * by requesting a collection or related page from the service, or from a caller-given list of ids
 * fetched in chunks of five around a current id. Later pages come either from the server cursor
 * kept in reference and hasMore, or from the ids left over from the id-based start, which
 * previousInternal and moreInternal drain from either end. The _loading flag is shared by every
 * fetch path, so only one request runs at a time and calls made during a load are dropped.
 */
package cloud.ixmerio.sdk.shorts

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cloud.ixmerio.sdk.common.IxmeRioCommon
import cloud.ixmerio.sdk.common.utils.IxmeRioBaseViewModel
import cloud.ixmerio.sdk.network.IxmeRioEvent
import cloud.ixmerio.sdk.network.IxmeRioNetwork
import cloud.ixmerio.sdk.network.IxmeRioShortformService
import cloud.ixmerio.sdk.network.request.IxmeRioShortformCollectionRequest
import cloud.ixmerio.sdk.network.request.IxmeRioShortformEventTraceRequest
import cloud.ixmerio.sdk.network.request.IxmeRioShortformTagSearchOperator
import cloud.ixmerio.sdk.network.response.IxmeRioShortformCollectionResponse
import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every fetch runs in viewModelScope from the base class, and all results are stored with LiveData
 * setValue, which LiveData only accepts on the main thread.
 */
class IxmeRioShortformViewModel(
    lifeCycle: Lifecycle,
    private val searchService: IxmeRioShortformService,
) : IxmeRioBaseViewModel(lifeCycle) {

    /**
     * Doubles as the concurrency guard: each fetch path returns early while it is true, sets it
     * before launching and clears it in finally, so a failed request never leaves the view model
     * locked.
     */
    private val _loading = MutableLiveData<Boolean>()
    private val _error = MutableLiveData<Throwable>()
    private val _initializeSuccess = MutableLiveData<IxmeRioShortformCollectionResponse>()
    /**
     * Id of the first item of the latest initial page; the paging calls never change it.
     */
    private val _currentIdLiveData = MutableLiveData<String>()

    /**
     * Posted only by the two public more overloads, with the raw response; moreInternal and
     * previousInternal update the list without posting here.
     */
    private val _moreSuccess = MutableLiveData<IxmeRioShortformCollectionResponse>()

    /**
     * Set to true only when an initial load fails; paging failures post to error alone, so
     * observers can tell a broken start from a failed page.
     */
    private val _initializeError = MutableLiveData<Boolean>()

    /**
     * The feed as displayed, in order; paging builds a new list by appending or prepending and
     * assigns the whole value each time.
     */
    private val _list = MutableLiveData<List<IxmeRioShortformData>>()

    /**
     * Copy of the latest _list value, refilled right after every assignment to _list, so
     * currentList can be read without observing or unwrapping the LiveData.
     */
    private val _currentList = ArrayList<IxmeRioShortformData>()

    val currentIdLiveData: LiveData<String> get() = _currentIdLiveData

    val currentList: List<IxmeRioShortformData> get() = _currentList

    val error: LiveData<Throwable> get() = _error

    val initializeError: LiveData<Boolean> get() = _initializeError

    val initializeSuccess: LiveData<IxmeRioShortformCollectionResponse> get() = _initializeSuccess

    val list: LiveData<List<IxmeRioShortformData>> get() = _list

    val loading: LiveData<Boolean> get() = _loading

    val moreSuccess: LiveData<IxmeRioShortformCollectionResponse> get() = _moreSuccess

    /**
     * Server-side paging flag from the last collection or related response; more(count, finite)
     * does nothing while it is false.
     */
    internal var hasMore = false

    /**
     * Id-based paging: true while ids after the loaded window have not been fetched yet.
     */
    internal fun hasMoreInternal(): Boolean = moreRemainedIds.isNotEmpty()

    /**
     * True while ids before the loaded window are still unfetched; previousInternal takes from the
     * end of this list.
     */
    internal fun hasPreviousInternal(): Boolean = previousRemainedIds.isNotEmpty()

    /**
     * These filters are kept from the last initial load so that more(count, finite) can repeat the
     * same query with only the cursor changed.
     */
    private var shortsCollectionId: String? = null

    private var hashTags: List<String>? = null

    private var tagSearchOperator: IxmeRioShortformTagSearchOperator? = null

    private var brands: List<String>? = null

    private var skus: List<String>? = null

    /**
     * Only forwarded on the related path; the collection requests never include it.
     */
    private var detailInfo: Boolean? = null

    /**
     * Cursor returned by the server and sent back unchanged in the next more(count, finite)
     * request.
     */
    internal var reference: String? = null

    /**
     * Ids before the loaded window, in feed order, so the ones nearest the window are at the end.
     */
    private val previousRemainedIds = ArrayList<IxmeRioShortformIdData>()

    /**
     * Ids after the loaded window, in feed order, so the ones nearest the window are at the front.
     */
    private val moreRemainedIds = ArrayList<IxmeRioShortformIdData>()

    /**
     * When set, every server-paged load goes to the related endpoint built from it instead of the
     * collection endpoint.
     */
    internal var relatedData: IxmeRioShortformRelatedData? = null

    /**
     * Sent with every related and collection request; the first shorts overload sets it, otherwise
     * it keeps its last value.
     */
    internal var shuffle: Boolean = false

    /**
     * Adopts a response fetched elsewhere, synchronously and without the loading guard. Its
     * filters are stored for later more(count, finite) calls, while detailInfo and relatedData
     * keep their values. A null collectionData clears all filters and turns shuffle off, and a
     * null shortsList becomes an empty list.
     */
    fun shorts(
        collectionData: IxmeRioShortformCollectionData?,
        response: IxmeRioShortformCollectionResponse
    ) {
        shortsCollectionId = collectionData?.shortsCollectionId
        hashTags = collectionData?.tags
        tagSearchOperator = collectionData?.tagSearchOperator
        brands = collectionData?.brands
        skus = collectionData?.skus
        shuffle = collectionData?.shuffle ?: false
        _initializeSuccess.value = response
        _currentIdLiveData.value = response.shortsList?.firstOrNull()?.shortsId
        _list.value = response.shortsList ?: emptyList()
        _currentList.clear()
        _currentList.addAll(_list.value ?: emptyList())
        hasMore = response.hasMore
        reference = response.reference
    }

    /**
     * Starts a feed from the server, using the related endpoint when relatedData is set and the
     * collection endpoint otherwise. count defaults to the configured initial count, or 3 when no
     * config is present. The filters are stored before the request, so later more calls reuse them
     * even if this load fails.
     */
    fun shorts(
        shortsId: String? = null,
        shortsCollectionId: String? = null,
        count: Int = IxmeRioNetwork.shortsConfig?.sdk?.detailApiInitializeCount
            ?: CONST_PAGE_INIT_COUNT,
        detailInfo: Boolean?,
        finite: Boolean?,
        hashTags: List<String>?,
        tagSearchOperator: IxmeRioShortformTagSearchOperator?,
        brands: List<String>?,
        skus: List<String>?,
    ) {
        if (_loading.value == true) {
            //already loading
            return
        }
        // Set synchronously before the coroutine starts, so a second call made right after this
        // one is already rejected by the guard above.
        _loading.value = true
        this.shortsCollectionId = shortsCollectionId
        this.hashTags = hashTags
        this.tagSearchOperator = tagSearchOperator
        this.brands = brands
        this.skus = skus
        this.detailInfo = detailInfo

        // Unlike the first overload, a null shortsList is stored as null in _list; readers fall
        // back to an empty list.
        fun updateShorts(response: IxmeRioShortformCollectionResponse) {
            _initializeSuccess.value = response
            _currentIdLiveData.value = response.shortsList?.firstOrNull()?.shortsId
            _list.value = response.shortsList
            _currentList.clear()
            _currentList.addAll(_list.value ?: emptyList())
            hasMore = response.hasMore
            reference = response.reference
        }

        viewModelScope.launch {
            // Clearing hasMore makes more(count, finite) return early until this load finishes;
            // after a failure it stays false.
            hasMore = false
            try {
                // The related request is built from relatedData and then overridden with this
                // call's id, flags and count; hashTags, brands, skus and the collection id are not
                // sent on this path.
                val response = relatedData?.let { related ->
                    searchService.related(
                        IxmeRioCommon.accessKey(),
                        related.toRequest().copy(
                            shortsId = shortsId,
                            detailInfo = detailInfo,
                            finite = finite,
                            shuffle = shuffle,
                            count = count
                        )
                    )
                } ?: searchService.collection(
                    IxmeRioCommon.accessKey(),
                    IxmeRioShortformCollectionRequest(
                        shortsId = shortsId,
                        shortsCollectionId = shortsCollectionId,
                        hashTags = hashTags,
                        tagSearchOperator = tagSearchOperator,
                        brands = brands,
                        skus = skus,
                        finite = finite,
                        shuffle = shuffle,
                        count = count
                    )
                )

                updateShorts(response)
            } catch (e: Exception) {
                // Any exception from the request is reported through both error and
                // initializeError, and the list from an earlier load is left in place.
                _error.value = e
                _initializeError.value = true
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Starts a feed from a caller-given ordered id list, loading at most five ids before currentId
     * and at most five from currentId onward, and parks the rest in previousRemainedIds and
     * moreRemainedIds for previousInternal and moreInternal.
     */
    fun shorts(
        shortformIds: List<IxmeRioShortformIdData>?,
        currentId: String?
    ) {
        // A null or empty list clears the feed at once, before the loading guard, so it takes
        // effect even while another load is running.
        if (shortformIds.isNullOrEmpty()) {
            _list.value = emptyList()
            _currentList.clear()
            return
        }

        if (_loading.value == true) {
            //already loading
            return
        }
        _loading.value = true

        viewModelScope.launch {
            try {
                // -1 when currentId is null or absent; that case and index 0 both fall through to
                // the branches that start at the head of the list.
                val indexOfCurrentId = shortformIds.indexOfFirst {
                    it.shortsId == currentId
                }
                previousRemainedIds.clear()
                moreRemainedIds.clear()
                // Pair of (ids before currentId, ids from currentId on). Example with 12 ids and
                // currentId at index 7: previousRemainedIds gets 0 and 1, the first chunk is 2..6,
                // the second is 7..11 and moreRemainedIds stays empty.
                val currentIdsChunk =
                    if (indexOfCurrentId > 0) {
                        val previousAllId = shortformIds.subList(0, indexOfCurrentId)
                        val previousLastFiveId =
                            if (previousAllId.size >= CONST_PAGE_INTERNAL_COUNT) {
                                previousRemainedIds.addAll(
                                    previousAllId.subList(0, previousAllId.size - CONST_PAGE_INTERNAL_COUNT)
                                )
                                previousAllId.subList(
                                    previousAllId.size - CONST_PAGE_INTERNAL_COUNT,
                                    previousAllId.size
                                )
                            } else {
                                previousAllId
                            }

                        // This local currentId shadows the parameter; it holds the window that
                        // starts at the current item.
                        val currentId = shortformIds.subList(indexOfCurrentId, shortformIds.size).let {
                            if (it.size >= CONST_PAGE_INTERNAL_COUNT) {
                                moreRemainedIds.addAll(
                                    it.subList(
                                        CONST_PAGE_INTERNAL_COUNT,
                                        it.size
                                    )
                                )
                                it.subList(0, CONST_PAGE_INTERNAL_COUNT)
                            } else {
                                it
                            }
                        }
                        previousLastFiveId to currentId
                    } else if (shortformIds.size < CONST_PAGE_INTERNAL_COUNT) {
                        emptyList<IxmeRioShortformIdData>() to shortformIds
                    } else {
                        // Example with 8 ids and currentId at the head: the chunk is ids 0..4, and
                        // ids 5..7 wait for moreInternal.
                        moreRemainedIds.addAll(shortformIds.subList(CONST_PAGE_INTERNAL_COUNT,
                            shortformIds.size))
                        emptyList<IxmeRioShortformIdData>() to shortformIds.subList(
                            0,
                            CONST_PAGE_INTERNAL_COUNT
                        )
                    }

                //현재 shortsId만 요청하기 위해 필터링한 파라미터로 호출 후 값만 사용
                if (currentIdsChunk.second.isNotEmpty()) {
                    // The current chunk is fetched first, so initializeSuccess and
                    // currentIdLiveData reflect it even if the previous chunk fails afterwards.
                    val response = searchService.get(
                        IxmeRioCommon.accessKey(),
                        currentIdsChunk.second.map {
                            it.shortsId
                        }
                    )
                    _initializeSuccess.value = response
                    _currentIdLiveData.value = response.shortsList?.firstOrNull()?.shortsId
                    // Response items are matched back to the requested ids by shortsId to copy
                    // each payload; an item with no matching id gets a null payload.
                    _list.value = response.shortsList?.map { item ->
                        val found = currentIdsChunk.second.firstOrNull {
                            it.shortsId == item.shortsId
                        }
                        item.copy(
                            payload = found?.payload
                        )
                    }
                    _currentList.clear()
                    _currentList.addAll(_list.value ?: emptyList())
                }

                if (currentIdsChunk.first.isNotEmpty()) {
                    // Fetched second and prepended, so the feed ends up as the previous chunk
                    // followed by the current chunk; if this request throws, the current chunk
                    // stays shown while initializeError is still set.
                    val response = searchService.get(
                        IxmeRioCommon.accessKey(),
                        currentIdsChunk.first.map {
                            it.shortsId
                        }
                    )
                    val resultList = response.shortsList?.map { item ->
                        val found = currentIdsChunk.first.firstOrNull {
                            it.shortsId == item.shortsId
                        }
                        item.copy(
                            payload = found?.payload
                        )
                    }
                    _list.value = (resultList ?: emptyList()) + (_list.value ?: emptyList())
                    _currentList.clear()
                    _currentList.addAll(_list.value ?: emptyList())
                }

                if (currentIdsChunk.first.isEmpty() && currentIdsChunk.second.isEmpty()) {
                    _list.value = emptyList()
                    _currentList.clear()
                }
            } catch (e: Exception) {
                _error.value = e
                _initializeError.value = true
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Requests the next server page with the stored filters and reference cursor and appends it.
     * count defaults to the configured pagination count, or 10. A failure leaves hasMore and
     * reference as they were, so the same page can be requested again.
     */
    fun more(count: Int = IxmeRioNetwork.shortsConfig?.sdk?.detailApiPaginationCount
            ?: CONST_PAGE_MORE_COUNT,
                      finite: Boolean = false,) {
        if (!hasMore) {
            return
        }
        if (_loading.value == true) {
            //already loading
            return
        }
        _loading.value = true

        fun updateMore(response: IxmeRioShortformCollectionResponse) {
            _moreSuccess.value = response
            val currentList = _list.value ?: emptyList()
            val newList = response.shortsList ?: emptyList()
            _list.value = currentList + newList
            _currentList.clear()
            _currentList.addAll(_list.value ?: emptyList())
            // hasMore and reference advance only after a successful page, which keeps the cursor
            // in step with the list.
            hasMore = response.hasMore
            reference = response.reference
        }

        viewModelScope.launch {
            try {
                // On the related path the stored detailInfo and the cursor override what
                // relatedData would produce; on the collection path the stored filters are resent
                // as they were.
                val response = relatedData?.let { related ->
                    searchService.related(
                        IxmeRioCommon.accessKey(),
                        related.toRequest().copy(
                            detailInfo = detailInfo,
                            finite = finite,
                            shuffle = shuffle,
                            reference = reference,
                            count = count
                        )
                    )
                } ?: searchService.collection(
                    IxmeRioCommon.accessKey(),
                    IxmeRioShortformCollectionRequest(
                        shortsCollectionId = shortsCollectionId,
                        hashTags = hashTags,
                        tagSearchOperator = tagSearchOperator,
                        brands = brands,
                        skus = skus,
                        finite = finite,
                        shuffle = shuffle,
                        reference = reference,
                        count = count
                    )
                )

                updateMore(response)
            } catch (e: Exception) {
                _error.value = e
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Only the `hasMore` argument is checked here, not the property. `finallyCallback` is not
     * called when this check returns early. The loading guard calls it before returning.
     */
    fun more(
        shortformIds: List<IxmeRioShortformIdData>,
        hasMore: Boolean,
        finallyCallback: () -> Unit
    ) {
        if (!hasMore) {
            return
        }
        // Appends one fetched chunk and restores each item's payload from the requested ids;
        // hasMore and reference are not touched on this path.
        fun updateMore(
            response: IxmeRioShortformCollectionResponse,
            requestedIds: List<IxmeRioShortformIdData>
        ) {
            _moreSuccess.value = response
            val currentList = _list.value ?: emptyList()
            val newList = response.shortsList?.map { item ->
                val found = requestedIds.firstOrNull {
                    it.shortsId == item.shortsId
                }
                item.copy(
                    payload = found?.payload
                )
            }
            _list.value = currentList + (newList ?: emptyList())
            _currentList.clear()
            _currentList.addAll(_list.value ?: emptyList())
        }

        if (_loading.value == true) {
            //already loading
            finallyCallback()
            return
        }
        _loading.value = true

        viewModelScope.launch {
            try {
                // Takes at most the first five ids and, after a successful fetch only, replaces
                // moreRemainedIds with the rest, whatever it held before. Example: 7 ids fetch
                // 0..4 and leave 5 and 6.
                val allList = shortformIds.toList()
                val currentIdsChunk: MutableList<IxmeRioShortformIdData> = ArrayList<IxmeRioShortformIdData>().let { chunk ->
                    if (allList.size >= CONST_PAGE_INTERNAL_COUNT) {
                        chunk.addAll(allList.subList(0, CONST_PAGE_INTERNAL_COUNT))
                    } else {
                        chunk.addAll(allList)
                    }
                    chunk
                }

                val response = searchService.get(
                    IxmeRioCommon.accessKey(),
                    currentIdsChunk.map {
                        it.shortsId
                    }
                )
                updateMore(response, currentIdsChunk)
                allList.apply {
                    if (this.size >= CONST_PAGE_INTERNAL_COUNT) {
                        moreRemainedIds.clear()
                        moreRemainedIds.addAll(
                            this.subList(CONST_PAGE_INTERNAL_COUNT, this.size)
                        )
                    } else {
                        moreRemainedIds.clear()
                    }
                }
            } catch (e: Exception) {
                _error.value = e
            } finally {
                // The 300 ms pause keeps _loading true a little after the list changes, so calls
                // made in that time are rejected; finallyCallback then runs after success or
                // failure alike.
                delay(300L)
                _loading.value = false
                finallyCallback()
            }
        }
    }

    /**
     * Loads the next chunk from the front of moreRemainedIds, at most five ids, appends it and
     * keeps the rest. Example: with 12 ids remaining, ids 0..4 are fetched and 7 are left. The
     * remaining ids are replaced only after a successful fetch, so a failed call can be repeated
     * with the same chunk.
     */
    internal fun moreInternal() {
        if (_loading.value == true) {
            //already loading
            return
        }
        _loading.value = true
        fun updateMore(
            response: IxmeRioShortformCollectionResponse,
            requestedIds: List<IxmeRioShortformIdData>
        ) {
            val currentList = _list.value ?: emptyList()
            val newList = response.shortsList?.map { item ->
                val found = requestedIds.firstOrNull {
                    it.shortsId == item.shortsId
                }
                item.copy(
                    payload = found?.payload
                )
            }
            _list.value = currentList + (newList ?: emptyList())
            _currentList.clear()
            _currentList.addAll(_list.value ?: emptyList())
        }

        viewModelScope.launch {
            try {
                // Snapshot taken before the request, so the remainder is computed from the same
                // ids this call chunked.
                val allList = moreRemainedIds.toList()
                val currentIdsChunk: MutableList<IxmeRioShortformIdData> = ArrayList<IxmeRioShortformIdData>().let { chunk ->
                    if (allList.size >= CONST_PAGE_INTERNAL_COUNT) {
                        chunk.addAll(allList.subList(0, CONST_PAGE_INTERNAL_COUNT))
                    } else {
                        chunk.addAll(allList)
                    }
                    chunk
                }

                val response = searchService.get(
                    IxmeRioCommon.accessKey(),
                    currentIdsChunk.map {
                        it.shortsId
                    }
                )
                updateMore(response, currentIdsChunk)
                allList.apply {
                    if (this.size >= CONST_PAGE_INTERNAL_COUNT) {
                        moreRemainedIds.clear()
                        moreRemainedIds.addAll(
                            this.subList(CONST_PAGE_INTERNAL_COUNT, this.size)
                        )
                    } else {
                        moreRemainedIds.clear()
                    }
                }
            } catch (e: Exception) {
                _error.value = e
            } finally {
                delay(300L)
                _loading.value = false
            }
        }
    }

    /**
     * Counterpart of moreInternal toward the start of the feed: it takes at most five ids from the
     * end of previousRemainedIds, prepends the fetched items and keeps the front part. Example:
     * with 7 ids remaining, ids 2..6 are fetched and 0 and 1 stay for the next call.
     */
    internal fun previousInternal() {
        if (_loading.value == true) {
            //already loading
            return
        }
        _loading.value = true
        fun updatePrevious(
            response: IxmeRioShortformCollectionResponse,
            requestedIds: List<IxmeRioShortformIdData>
        ) {
            val newList = response.shortsList?.map { item ->
                val found = requestedIds.firstOrNull { ids ->
                    ids.shortsId == item.shortsId
                }
                item.copy(
                    payload = found?.payload
                )
            }
            val currentList = _list.value ?: emptyList()
            // Prepending moves every item already shown to a higher index.
            _list.value = (newList ?: emptyList()) + currentList
            _currentList.clear()
            _currentList.addAll(_list.value ?: emptyList())
        }

        viewModelScope.launch {
            try {
                val allList = previousRemainedIds.toList()
                val currentIdsChunk = ArrayList<IxmeRioShortformIdData>().let { chunk ->
                    if (allList.size >= CONST_PAGE_INTERNAL_COUNT) {
                        val fromIndex = allList.size - CONST_PAGE_INTERNAL_COUNT
                        chunk.addAll(allList.subList(fromIndex, allList.size))
                    } else {
                        chunk.addAll(allList)
                    }
                    chunk
                }
                val response = searchService.get(
                    IxmeRioCommon.accessKey(),
                    currentIdsChunk.map {
                        it.shortsId
                    }
                )
                updatePrevious(response, currentIdsChunk)
                allList.apply {
                    if (this.size >= CONST_PAGE_INTERNAL_COUNT) {
                        previousRemainedIds.clear()
                        previousRemainedIds.addAll(
                            this.subList(0, this.size - CONST_PAGE_INTERNAL_COUNT)
                        )
                    } else {
                        previousRemainedIds.clear()
                    }
                }
            } catch (e: Exception) {
                _error.value = e
            } finally {
                delay(300L)
                _loading.value = false
            }
        }
    }

    /**
     * Replaces the feed with a caller-built list and leaves the paging state, the loading flag and
     * the cursor untouched.
     */
    fun submitList(value: List<IxmeRioShortformData>) {
        _list.value = value
        _currentList.clear()
        _currentList.addAll(value)
    }

    /**
     * Builds a trace request from the arguments in constructor order and hands it to IxmeRioEvent;
     * createdAt defaults to the current wall-clock time in milliseconds, and ixmerioSessionId,
     * referrer and values default to null.
     */
    fun sendEventTrace(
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
    ) {
        IxmeRioEvent.sendShortformEventTrace(
            IxmeRioShortformEventTraceRequest(
                srn,
                eventName,
                eventType,
                eventCategory,
                createdAt,
                env,
                osType,
                ixmerioSessionId,
                referrer,
                values
            )
        )
    }

    /**
     * Page sizes: 3 is the fallback initial count, 5 is the chunk size of every id-based fetch,
     * and 10 is the fallback count for more(count, finite).
     */
    companion object {
        private const val CONST_PAGE_INIT_COUNT = 3
        private const val CONST_PAGE_INTERNAL_COUNT = 5
        private const val CONST_PAGE_MORE_COUNT = 10
    }
}
