/*
 * Builds a NavHost with two destinations: an empty opener, and the payment method sheet on its
 * real route and arguments. The test navigates to the sheet with two methods, clicks an entry by
 * its text and checks that the sheet popped back to the opener. The result is then read from the
 * opener's back stack entry.
 */
package com.zenrara.payment.presentation

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.zenrara.core.navigation.destinations.PaymentMethodScreenDestination
import com.zenrara.core.navigation.navigators.PaymentNavigatorImpl
import com.zenrara.core.navigation.presentation.payment.PaymentMethodScreen
import com.zenrara.payment.PaymentMethodScreenResult
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.presentation.data.UiPaymentMethod
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The payment method sheet on its destination's route and argument, opened over another screen:
 * the choice goes back to that screen's saved state under "paymentMethod".
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodSheetTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A credit card and a cash method, given as UiPaymentMethod's positional arguments. The sheet
     * shows the cash method by its label, which the first test clicks.
     */
    private val methods = arrayOf(
        UiPaymentMethod(PaymentMethodType.CREDIT_CARD, "Visa 4242", "card-1", "4242", "08/2029", CardScheme.VISA, true, 3, false, "", true, true),
        UiPaymentMethod(PaymentMethodType.CASH, "Cash on delivery", null, null, null, CardScheme.VISA, false, 0, false, "", true, false),
    )

    private fun chooseOnTheSheet(text: String): Any? {
        // lateinit because it is assigned inside setContent. Reading it before composition has run
        // would throw.
        lateinit var nav: NavHostController
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            nav = rememberNavController()
            NavHost(nav, "opener") {
                composable("opener") {}
                composable(PaymentMethodScreenDestination.route, PaymentMethodScreenDestination.arguments) { entry ->
                    PaymentMethodScreen(PaymentNavigatorImpl(nav), PaymentMethodScreenDestination.argsFrom(entry.arguments).paymentMethods)
                }
            }
        }
        // Runs the main looper so the content composes and nav is assigned before navigate is
        // called on it.
        shadowOf(Looper.getMainLooper()).idle()
        // Building the route from the methods array passes them as the sheet's argument. argsFrom
        // reads them back from the entry's arguments.
        nav.navigate(PaymentMethodScreenDestination(methods).route)
        compose.onNodeWithText(text).performClick()
        // Lets the navigation started by the click settle before the current destination is read.
        compose.waitForIdle()
        assertEquals("opener", nav.currentDestination?.route)
        // After the pop, the current entry is the opener, so this reads the value the sheet left
        // for it. The result is null if nothing was set under that key.
        return nav.currentBackStackEntry?.savedStateHandle?.get<PaymentMethodScreenResult>("paymentMethod")
    }

    @Test
    fun aChosenMethodGoesBackByItsLabel() {
        assertEquals(PaymentMethodScreenResult.SelectNewPaymentMethod("Cash on delivery"), chooseOnTheSheet("Cash on delivery"))
    }

    @Test
    fun addNewCardGoesBackAsSuch() {
        // Adding a new card comes back as a result of its own with no label, not as the choice of
        // a listed method.
        assertEquals(PaymentMethodScreenResult.AddNewCard, chooseOnTheSheet("+ Add new card"))
    }
}
