/*
 * Shows the user's saved payment cards and lets them add or delete one. The first overload
 * collects CardsListState from the view model, reloads the list on resume, launches the add-card
 * activity and routes navigation, then hands the state and callbacks to the second overload, which
 * only draws. Data flows one way: state comes down from the view model, and user actions go back
 * up as PaymentEvents through onEvent. A non-null addCard in the state starts AddCardActivity, and
 * its result returns as a finished or cancelled event.
 */
package com.zenrara.payment.presentation

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.LifecycleDisposableEffect
import com.zenrara.core.ui.common.ShowError
import androidx.lifecycle.Lifecycle
import com.zenrara.payment.PaymentNavigator
import com.zenrara.payment.R
import com.zenrara.payment.presentation.components.PaymentListItem
import com.zenrara.payment.presentation.data.CardsListState
import com.zenrara.payment.presentation.data.PaymentEvents

@Composable
internal fun PaymentScreen(
	navigator: PaymentNavigator,
	viewModel: PaymentViewModel
) {
	// Until the view model emits, the screen composes with a default-constructed CardsListState.
	val viewState by viewModel.cardsListState.collectAsState(initial = CardsListState())

	// The launcher is remembered across recompositions, so the result callback stays registered.
	// RESULT_OK maps to OnAddCardFinished; every other result code, such as the user backing out,
	// maps to OnAddCardCancelled.
	val startForResult = rememberLauncherForActivityResult(
		contract = ActivityResultContracts.StartActivityForResult()
	) { result ->
		if (result.resultCode == Activity.RESULT_OK) {
			viewModel.onEvent(PaymentEvents.OnAddCardFinished)
		} else {
			viewModel.onEvent(PaymentEvents.OnAddCardCancelled)
		}
	}


	val context = LocalContext.current
	// A fresh Intent is built on every recomposition; its extras are filled only inside the effect
	// below, just before launch.
	val intent = Intent(context, AddCardActivity::class.java)

	// The card list is requested each time this screen is resumed: when it opens, and when the
	// delete sheet (which has its own view model) or the add-card page closes over it.
	LifecycleDisposableEffect { _, event ->
		if (event == Lifecycle.Event.ON_RESUME) viewModel.onEvent(PaymentEvents.GetCardsList)
	}

	// Keyed on addCard, so the activity starts once for each new addCard value and is not
	// relaunched by recompositions that carry the same value. When addCard is null, nothing is
	// launched.
	LaunchedEffect(viewState.addCard) {
		if (viewState.addCard != null) {
			intent.putExtra("paymentUrl", viewState.addCard?.redirectUrl)
			intent.putExtra("successUrl", viewState.addCard?.successUrl)
			intent.putExtra("failUrl", viewState.addCard?.failUrl)
			startForResult.launch(intent)
		}
	}

	PaymentScreen(
		viewState = viewState,
		handleEvent = viewModel::onEvent,
		onBackPressed = navigator::navigateBack,
		onAuthException = {
			LaunchedEffect(viewState.authException) {
				navigator.navigateToLogin(viewState.authException)
			}
		},
		onDeleteCard = { cardId ->
			navigator.navigateToDeleteCard(cardId)
		}
	)
}

@Composable
fun PaymentScreen(
	viewState: CardsListState,
	handleEvent: (PaymentEvents) -> Unit,
	onBackPressed: () -> Unit,
	onAuthException: @Composable () -> Unit,
	onDeleteCard: (String) -> Unit,

	) {
	var isLoading by rememberSaveable {
		mutableStateOf(true)
	}

	LaunchedEffect(key1 = viewState.isLoading) {
		if (!viewState.isLoading) {
			isLoading = false
		}
	}
	Column(
		modifier = Modifier
			.fillMaxSize()
			.background(color = MaterialTheme.colorScheme.background)
	) {
		PikCenterAlignedAppBar(
			showNavigationBarIcon = true,
			title = stringResource(id = R.string.lbl_payments),
			onNavigationIconClick = onBackPressed
		)
		// The crossfade animates between the spinner and the content whenever viewState.isLoading
		// flips.
		PikCrossfade(targetState = viewState.isLoading) { isLoading ->
			if (isLoading) {
				ShowLoadingIndicator(MaterialTheme.colorScheme.background)
			} else {
				Column(
					modifier = Modifier
						.fillMaxSize()
				) {
					// An empty list shows the empty view. A null list matches neither branch,
					// because let skips it, so nothing is drawn below the app bar.
					if (viewState.data?.isEmpty() == true) {
						PikEmptyView(
							title = stringResource(id = R.string.payment_empty_view_title),
							subtitle = stringResource(id = R.string.payment_empty_view_subtitle),
							action = stringResource(id = R.string.add_new_card_with_plus),
							onAction = { handleEvent(PaymentEvents.OnAddCardClicked) }
						)
					} else {
						viewState.data?.let {
							Spacer(modifier = Modifier.height(56.dp))
							Text(
								modifier = Modifier.padding(start = MaterialTheme.spacing.contentSpacing),
								text = stringResource(id = R.string.payment_main_title),
								style = MaterialTheme.typography.titleMedium,
								color = MaterialTheme.colorScheme.onBackground
							)
							Spacer(modifier = Modifier.height(12.dp))
							// Only the cards and the add button scroll; the title and spacers
							// above stay fixed. navigationBarsPadding keeps the last item clear of
							// the system navigation bar.
							Column(
								modifier = Modifier
									.fillMaxWidth()
									.verticalScroll(rememberScrollState())
									.navigationBarsPadding(),
								verticalArrangement = Arrangement.spacedBy(4.dp)
							) {
								// Each item's delete action passes only that card's id up to
								// onDeleteCard, which opens the delete flow through the navigator.
								it.forEach {
									PaymentListItem(
										item = it,
										onDelete = {
											onDeleteCard(it.id)
										}
									)
								}
								Spacer(modifier = Modifier.height(24.dp))
								// This button sends the same OnAddCardClicked event as the empty
								// view's action, so both lead to the same add-card launch.
								PikTextButton(
									modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
									text = stringResource(id = R.string.add_new_card_with_plus),
									textStyle = MaterialTheme.typography.labelLarge.copy(
										textDecoration = TextDecoration.Underline
									),
									onClick = { handleEvent(PaymentEvents.OnAddCardClicked) }
								)
							}
						}
					}
				}
			}
		}
		// These are checked on every composition outside the crossfade, so an auth redirect or
		// error appears whether the screen is loading or showing content.
		viewState.authException?.run { onAuthException() }
		viewState.error?.run {
			ShowError(
				errorMessage = viewState.error?.errorMessage,
				positiveAction = viewState.error?.positiveAction,
				negativeAction = viewState.error?.negativeAction,
			)
		}
	}
}
