/*
 * Asks the Play review manager for a review flow and, once that request succeeds, launches the
 * in-app review over the given activity.
 */
package com.zenrara.pikapp

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.google.android.play.core.review.ReviewManager

class AppInit {
    fun startInAppReview(
        reviewManager: ReviewManager,
        resultLauncher: ActivityResultLauncher<Intent>,
        mainActivity: MainActivity
    ) {
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // On a failed request the listener does nothing, so no review appears.
                reviewManager.launchReviewFlow(
                    mainActivity,
                    task.result
                )
            }
        }
    }

    fun mapInitializer(mainActivity: MainActivity) {
    }
}
