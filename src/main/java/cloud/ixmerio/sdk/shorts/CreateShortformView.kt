package cloud.ixmerio.sdk.shorts

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** Inflates the YouTube view's layout (its page's web view and the poster) into it. */
internal fun createShortformView(context: Context, root: IxmeRioShortformYoutubeView): View =
    ConstraintLayout.inflate(context, R.layout.view_short_form_youtube_ixmerio, root)
