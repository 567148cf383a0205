/*
 * Defines the contract between the shortform list adapter and whatever hosts it. The host supplies
 * a lifecycle owner, the view type, a Glide RequestManager, and a set of LiveData streams. These
 * streams cover appearance (background colour, corner radius, which text and buttons show),
 * playback (playable and visible positions, Wi-Fi-only play, mute), comment-input state, window
 * attach and detach, configuration changes and back presses. In the other direction, the adapter
 * reports clicks, attach, detach and removal of items, video initialization and errors,
 * comment-input requests, swipe-down changes, share, product and banner clicks, and raw web events
 * through the function-typed properties.
 */
package cloud.ixmerio.sdk.shorts

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import cloud.ixmerio.sdk.network.response.IxmeRioShortformData
import cloud.ixmerio.sdk.network.response.IxmeRioShortformProductData

import com.bumptech.glide.RequestManager

interface IxmeRioShortformAdapterListener {
    val owner: LifecycleOwner
    /**
     * playablePositionCheck and shortsPauseCheck read this value. DETAIL_TYPE acts at once, and
     * every other type waits 500 ms first.
     */
    val type: IxmeRioShortform.ViewType
    val isShuffleLiveData: LiveData<Boolean>
    val requestManager: RequestManager
    val backgroundColorLiveData: LiveData<Int>
    val radiusLiveData: LiveData<Float?>
    val visibleBrandLiveData: LiveData<Boolean>
    val visibleTitleLiveData: LiveData<Boolean>
    val visibleDescriptionLiveData: LiveData<Boolean>
    val visibleProductCountLiveData: LiveData<Boolean>
    val visibleViewCountLiveData: LiveData<Boolean>
    val visibleBackButtonLiveData: LiveData<Boolean>
    val playablePositionLiveData: LiveData<List<Int>>
    val visiblePositionLiveData: LiveData<List<Int>>
    val playOnlyWifiLiveData: LiveData<Boolean>
    val shortsCurrentIdLiveData: LiveData<String>
    val shortsCurrentListLiveData: LiveData<List<IxmeRioShortformData>>
    val handler: IxmeRioShortformHandler
    val onClickListener: (IxmeRioShortformData, Int, String) -> Unit
    val attachedToWindowLiveData: LiveData<Boolean>
    val detachedToWindowLiveData: LiveData<Boolean>
    val volumeMuteLiveData: LiveData<Boolean>
    val referrerLiveData: LiveData<String>
    val onShortsAttachedListener: (IxmeRioShortformData) -> Unit
    val onShortsDetachedListener: (IxmeRioShortformData) -> Unit
    val shortsRemovedListener: (String) -> Unit
    val onEventDataListener: (IxmeRioShortformOnEventData) -> Unit
    val showCommentInputListener: (Boolean) -> Unit
    val writeCommentListener: (Boolean) -> Unit
    val enableSwipeDownListener: (Boolean) -> Unit
    val focusCommentInputListener: (Boolean) -> Unit
    val commentInputHeightLiveData: LiveData<Int>
    val commentLiveData: LiveData<String>
    val keyboardHeightLiveData: LiveData<Int>
    val shownCommentInputLiveData: LiveData<Boolean>
    val videoInitializedListener: (IxmeRioShortformData) -> Unit
    val videoErrorListener: (Throwable) -> Unit
    val configurationChangedLiveData: LiveData<Boolean>
    val shareDataListener: (Context, IxmeRioShortformShareData) -> Unit
    val shareUrlListener: (Context, String) -> Unit
    val productDataListener: (IxmeRioShortformIdentifier, IxmeRioShortformProductData) -> Unit
    val bannerDataListener: (IxmeRioShortformIdentifier, String) -> Unit
    val onBackPressedLiveData: LiveData<Boolean>
}
