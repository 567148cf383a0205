/*
 * Hides the player view one second later, unless cancelled first.
 */
package cloud.ixmerio.sdk

import androidx.core.view.isGone
import kotlinx.coroutines.delay

internal suspend fun IxmeRioPreview.hidePlayerAfterDelay() {
    delay(1000)
    playerView.isGone = true
}
