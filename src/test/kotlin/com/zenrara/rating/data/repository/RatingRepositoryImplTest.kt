/*
 * Runs RatingRepositoryImpl against a StubBackend whose data holds one user, with token t-7, and a
 * rating section that asks for a rating, lists two suggestions and carries a success message. The
 * test signs in and asks whether to rate. It then submits a rating with the first suggestion,
 * reads the rating the backend stored and asks again, expecting no second prompt.
 */
package com.zenrara.rating.data.repository

import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.rating.domain.model.SubmitRating
import com.zenrara.testing.startSession
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.backend.StubBackend

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RatingRepositoryImplTest {

    private val backend = StubBackend(
        """{"users": [{"id": 7, "token": "t-7"}],
            "rating": {"ask": true, "suggestions": [{"id": 1, "name": "Delivery time"}, {"id": 2, "name": "Prices"}],
                       "inAppReviewFrom": 4, "successMessage": "Thanks!"}}""",
        port = 0,
    )

    @After
    fun stop() = backend.close()

    @Test
    fun aSignedInUserIsAskedOnceAndTheRatingIsSent() = runBlocking {
        startSession(backend, token = "t-7")
        val repository = RatingRepositoryImpl()

        // single() fails unless the flow emits exactly one value, and the cast fails on anything
        // but Success, so a loading or error emission breaks the test here.
        val asked = (repository.shouldUserRate().single() as ResponseResource.Success).data
        assertEquals(true, asked.shouldUserRate)
        assertEquals(listOf("Delivery time", "Prices"), asked.suggestions.map { it.name })

        val sent = repository.submitRating(SubmitRating(3.0, asked.suggestions.take(1), "Faster please"))
        val answer = (sent.single() as ResponseResource.Success).data
        // The rating 3.0 is below the data's inAppReviewFrom of 4; the expected answer skips the
        // in-app review and shows the success dialog with the data's message.
        assertEquals(Triple(false, true, "Thanks!"), Triple(answer.showInAppRating, answer.showSuccessDialog, answer.successMessage))

        val stored = backend.state.section<stub.backend.RatingData>("rating").ratings.single()
        // The stored record keeps only the suggestion ids, here [1] for the single suggestion
        // taken.
        assertEquals(stub.backend.Rating(7, 3.0, listOf(1), "Faster please"), stored)
        // After the submission the same repository is expected to stop asking.
        assertEquals(false, (repository.shouldUserRate().single() as ResponseResource.Success).data.shouldUserRate)
    }
}
