/*
 * Relative API paths for the rating eligibility check and rating submission.
 */
package com.zenrara.rating.common

object RatingConstants {
    const val SHOULD_USER_RATE = "/mobile/ratings/should-user-rate"
    const val SUBMIT_RATING = "/users/ratings"
}
