/*
 * Shows the screen where a gift recipient accepts or rejects a gift and picks a delivery place and
 * time. The stateful GiftReceiverScreen collects GiftRecipientViewState from
 * GiftRecipientViewModel and turns each user action into a GiftRecipientEvents call. It also
 * navigates to the result screen when the state raises a success or failure flag. The stateless
 * overload chooses what to draw from isLoading and giftAcceptanceStatus: the editable
 * GiftReceiverForm, or a closing view for a gift that is already accepted or rejected, with an
 * error overlay drawn on top. GiftReceiverForm keeps only local UI state: two bottom sheet flags
 * with their sheet states, and a scroll switch. State flows down from the view model and user
 * input flows back up as events.
 */
package com.zenrara.orders.presentation.customer.gift

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.maps.model.LatLng
import com.zenrara.core.designSystem.components.PikAlertSheetContent
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikModalBottomSheet
import com.zenrara.core.designSystem.components.PikOutlinedTextField
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.negativeContainer
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.ui.common.GrantLocationPermission
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.ShowLocationServicesPrompt
import com.zenrara.core.ui.common.components.map.BaseGoogleMap
import com.zenrara.core.ui.common.components.sheet.SheetHeader
import com.zenrara.orders.R
import com.zenrara.orders.domain.model.customer.GiftStatus
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.confirmOrder.components.OrderTime
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay
import com.zenrara.orders.presentation.customer.giftRecipient.GiftRecipientViewModel
import com.zenrara.orders.presentation.customer.giftRecipient.data.GiftRecipientEvents
import com.zenrara.orders.presentation.customer.giftRecipient.data.GiftRecipientViewState

import kotlinx.coroutines.launch

/**
 * Entry point that connects the view model and navigator to the stateless screen. The token is
 * sent to the view model once per distinct value, and navigation is driven by flags in the
 * collected state rather than by callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftReceiverScreen(
    navigator: OrderNavigator,
    viewModel: GiftRecipientViewModel,
    token: String?,
    onNavigateFromResult: (onNavigate: () -> Unit) -> Unit
) {
    // The default GiftRecipientViewState() is drawn until the flow first emits, and each later
    // emission recomposes the screen with the new state.
    val viewState: GiftRecipientViewState by viewModel.giftRecipientState.collectAsState(GiftRecipientViewState())

    // Keyed on the token, so SetToken is sent on first composition and again only when a different
    // token arrives. A null token sends nothing and leaves the view model waiting for one.
    LaunchedEffect(key1 = token) {
        token?.let { viewModel.onEvent(GiftRecipientEvents.SetToken(it)) }
    }

    // The effect restarts each time the flag changes. Navigation happens only on a restart where
    // the flag is true. scheduleTimeString is read when the effect starts, so the result screen
    // gets the delivery text that was chosen at that moment.
    LaunchedEffect(key1 = viewState.navigateToSuccessScreen) {
        if (viewState.navigateToSuccessScreen) {
            navigator.navigateToGiftReceiverResult(
                accepted = true,
                deliveryDate = viewState.scheduleTimeString
            )
        }
    }

    // Works like the success effect, but passes accepted = false and no delivery date, because a
    // rejected gift has nothing scheduled.
    LaunchedEffect(key1 = viewState.navigateToFailureScreen) {
        if (viewState.navigateToFailureScreen) {
            navigator.navigateToGiftReceiverResult(
                accepted = false,
                deliveryDate = null
            )
        }
    }

    // Runs on every composition. It hands the caller a lambda that goes home, and the caller
    // decides when to run it after returning from the result screen.
    onNavigateFromResult {
        navigator.navigateToHome()
    }

    // All form callbacks become view model events. The only action handled here directly is
    // dismissing, which goes straight home.
    GiftReceiverScreen(
        viewState = viewState,
        onSetPhoneNumber = {
            viewModel.onEvent(GiftRecipientEvents.SetPhoneNumber(phoneNumber = it))
        },
        onSetRecipientName = {
            viewModel.onEvent(GiftRecipientEvents.SetRecipientName(recipientName = it))
        },
        onMapClicked = { latitude, longitude ->
            viewModel.onEvent(
                GiftRecipientEvents.SetLocation(
                    latitude,
                    longitude
                )
            )
        },
        onGetCurrentLocationClick = {
            viewModel.onEvent(GiftRecipientEvents.GetCurrentLocation)
        },
        onSetAddressDetails = {
            viewModel.onEvent(GiftRecipientEvents.SetAddressDetails(it))
        },
        onSetDate = {
            viewModel.onEvent(GiftRecipientEvents.SetDate(it))
        },
        onSetTime = {
            viewModel.onEvent(GiftRecipientEvents.SetTime(it))
        },
        onAcceptGiftClick = { viewModel.onEvent(GiftRecipientEvents.AcceptGift) },
        onRejectGiftClick = { viewModel.onEvent(GiftRecipientEvents.RejectGift) },
        onDismiss = {
            navigator.navigateToHome()
        }
    )
}

/**
 * Stateless version of the screen. Everything it draws comes from viewState, and every interaction
 * leaves through the given callbacks, so it can be composed with any state instance.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun GiftReceiverScreen(
    viewState: GiftRecipientViewState,
    onSetPhoneNumber: (phoneNumber: String) -> Unit,
    onSetRecipientName: (recipientName: String) -> Unit,
    onMapClicked: (lat: Double, lon: Double) -> Unit,
    onGetCurrentLocationClick: () -> Unit,
    onSetAddressDetails: (addressDetails: String) -> Unit,
    onSetDate: (UiScheduleDay) -> Unit,
    onSetTime: (UiScheduleDay.UiScheduleTime) -> Unit,
    onAcceptGiftClick: () -> Unit,
    onRejectGiftClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // statusBarsPadding keeps the content below the system status bar. The children fill the rest
    // of the height.
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
    ) {
        // Loading takes priority over the gift status, so the status is not looked at until
        // loading ends.
        if (viewState.isLoading) {
            ShowLoadingIndicator()
        } else {
            // Each branch gets weight(1f) so its content fills the column height left after other
            // children. In the NEW branch, that leaves room for the button bar that
            // GiftReceiverForm adds below its scrolling part.
            when (viewState.giftAcceptanceStatus) {
                GiftStatus.NEW -> {
                    // A new gift shows the full form for phone, name, location and time, with
                    // accept and reject buttons.
                    GiftReceiverForm(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(MaterialTheme.colorScheme.background)
                            .padding(horizontal = MaterialTheme.spacing.contentSpacing),
                        viewState = viewState,
                        onSetPhoneNumber = onSetPhoneNumber,
                        onSetRecipientName = onSetRecipientName,
                        onMapClicked = onMapClicked,
                        onGetCurrentLocationClick = onGetCurrentLocationClick,
                        onSetAddressDetails = onSetAddressDetails,
                        onSetDate = onSetDate,
                        onSetTime = onSetTime,
                        onAcceptGiftClick = onAcceptGiftClick,
                        onRejectGiftClick = onRejectGiftClick
                    )
                }

                // A gift that is already accepted shows a fixed message and a dismiss button, with
                // no form.
                GiftStatus.ACCEPTED -> {
                    GiftAcceptedView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(MaterialTheme.colorScheme.background)
                            .padding(horizontal = MaterialTheme.spacing.contentSpacing),
                        onDismiss = onDismiss
                    )
                }

                // A gift that is already rejected shows its own fixed message and dismiss button.
                GiftStatus.REJECTED -> {
                    GiftRejectedView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(MaterialTheme.colorScheme.background)
                            .padding(horizontal = MaterialTheme.spacing.contentSpacing),
                        onDismiss = onDismiss
                    )
                }

                else -> {
                    // Any status not matched above shows the loading indicator, so nothing is
                    // drawn until a known status arrives.
                    ShowLoadingIndicator()
                }
            }
        }
    }

    // The error is composed after the main column, so it sits on top of whatever branch is
    // showing. Its message and actions are read from viewState.error.
    if (viewState.error != null) {
        ShowError(
            errorMessage = viewState.error?.errorMessage,
            positiveAction = viewState.error?.positiveAction,
            negativeAction = viewState.error?.negativeAction
        )
    }
}

/**
 * Draws the editable gift form as two sibling columns in the caller's ColumnScope. The first
 * column scrolls and carries the caller's modifier, including its weight. The second column is a
 * button bar that stays below it. The form also composes the permission prompt, the location
 * services prompt and two modal sheets when their conditions hold.
 */
@ExperimentalMaterial3Api
@Composable
fun GiftReceiverForm(
    modifier: Modifier,
    viewState: GiftRecipientViewState,
    onSetPhoneNumber: (phoneNumber: String) -> Unit,
    onSetRecipientName: (recipientName: String) -> Unit,
    onMapClicked: (lat: Double, lon: Double) -> Unit,
    onGetCurrentLocationClick: () -> Unit,
    onSetAddressDetails: (addressDetails: String) -> Unit,
    onSetDate: (UiScheduleDay) -> Unit,
    onSetTime: (UiScheduleDay.UiScheduleTime) -> Unit,
    onAcceptGiftClick: () -> Unit,
    onRejectGiftClick: () -> Unit
) {
    // This scope follows the form's time in composition. It runs the suspending hide() calls of
    // the sheets from click and back handlers, and it is cancelled when the form leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()

    // The boolean decides whether the time sheet is in composition at all, while the sheet state
    // tracks its animated visibility. skipPartiallyExpanded = true opens the sheet fully with no
    // half-open step.
    var showDeliveryTimeBottomSheet by remember { mutableStateOf(false) }
    val deliveryTimeSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // A separate flag and sheet state for the reject confirmation, so the two sheets open and
    // close independently.
    var showGiftRejectBottomSheet by remember { mutableStateOf(false) }
    val giftRejectBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Scrolling is turned off while the map is being dragged
    var isScrollEnabled by remember { mutableStateOf(value = true) }

    // A BackHandler is registered only while the time sheet is visible, so the back button hides
    // the sheet instead of leaving the screen. Once the sheet is hidden, the handler leaves
    // composition and back works as usual again.
    if (deliveryTimeSheetState.isVisible) {
        BackHandler {
            coroutineScope.launch {
                deliveryTimeSheetState.hide()
            }
        }
    }

    // Same back behaviour for the reject confirmation sheet.
    if (giftRejectBottomSheetState.isVisible) {
        BackHandler {
            coroutineScope.launch {
                giftRejectBottomSheetState.hide()
            }
        }
    }

    // Remembered so the scroll position survives recomposition. isScrollEnabled switches scrolling
    // on and off without losing the position.
    val scrollState = rememberScrollState()

    Column(
        modifier = modifier
            .verticalScroll(scrollState, enabled = isScrollEnabled)
    ) {
        // A large gift emoji is used as the header image instead of a drawable.
        Text(
            text = "🎁",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = 100.sp
        )

        Spacer(modifier = Modifier.height(8.dp))

        // A null or blank sender name falls back to the generic "someone sent you a gift" string.
        // A non-blank name is formatted into the personalised string instead.
        Text(
            text = viewState.senderName?.takeIf { it.isNotBlank() }
                ?.let { stringResource(id = R.string.lbl_gift_recipient_x_sent_you_a_gift, it) }
                ?: stringResource(id = R.string.lbl_gift_recipient_someone_sent_you_a_gift),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(id = R.string.lbl_gift_recipient_pick_when_and_where),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(12.dp))

        // A phone number that is already known is shown read-only with its value. Otherwise an
        // editable numeric field is shown with the prefix from the state, and it reports each
        // change upward.
        if (viewState.isPhoneNumberProvided) {
            Text(
                modifier = Modifier,
                text = stringResource(
                    id = R.string.lbl_gift_recipient_your_phone_number,
                    viewState.phoneNumber.orEmpty()
                ),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onBackground
            )
        } else {
            // The field only shows what viewState.phoneNumber holds. Each keystroke goes to
            // onSetPhoneNumber, and the text changes only after the state comes back updated.
            PikOutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = viewState.phoneNumber.orEmpty(),
                label = stringResource(id = R.string.lbl_gift_recipient_phone_number),
                prefix = viewState.phoneNumberPrefix,
                onValueChange = {
                    onSetPhoneNumber(it)
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                ),
                isError = viewState.isInvalidPhoneNumber,
                supportingText = if (viewState.isInvalidPhoneNumber) {
                    // The supporting error text appears only while isInvalidPhoneNumber is true.
                    // Otherwise null is passed, so no supporting line is shown.
                    stringResource(id = R.string.lbl_recipient_phone_invalid)
                } else null
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The recipient name follows the same rule: read-only text when it is already provided, an
        // editable field otherwise.
        if (viewState.isRecipientNameProvided) {
            Text(
                modifier = Modifier,
                text = stringResource(
                    id = R.string.lbl_gift_recipient_your_name,
                    viewState.recipientName.orEmpty()
                ),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onBackground
            )
        } else {
            PikOutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = viewState.recipientName.orEmpty(),
                label = stringResource(id = R.string.lbl_gift_recipient_name),
                onValueChange = onSetRecipientName,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                ),
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The sender's message block, with its label and trailing spacer, is left out completely
        // when the message is null or blank, so no empty heading is shown.
        if (!viewState.message.isNullOrBlank()) {
            Text(
                modifier = Modifier,
                text = stringResource(id = R.string.lbl_gift_recipient_message),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onBackground
            )

            Text(
                modifier = Modifier,
                text = viewState.message.orEmpty(),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onBackground
            )

            Spacer(modifier = Modifier.height(8.dp))
        }

        Text(
            text = stringResource(id = R.string.lbl_location_info),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onBackground
        )

        Text(
            text = stringResource(
                id = R.string.lbl_gift_recipient_location_hint
            ),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onBackground
        )

        Spacer(modifier = Modifier.height(8.dp))

        // A square map with rounded corners where the recipient taps to choose a location. The
        // marker, camera position, zoom and address lines all come from the view state. Taps and
        // the locate button go back as events, and the map reports when it starts or stops a drag
        // so the parent scroll can be switched off and on.
        BaseGoogleMap(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(8.dp)),
            location = if (viewState.mapState.markerPosition != null) {
                // Converts the state's marker position to a Google Maps LatLng. A null position
                // becomes null, so no marker is passed.
                LatLng(
                    viewState.mapState.markerPosition!!.latitude,
                    viewState.mapState.markerPosition!!.longitude
                )
            } else null,
            mapPosition = if (viewState.mapState.mapPosition != null) {
                // The camera target is converted separately from the marker, so the map can be
                // centred somewhere other than the selected point.
                LatLng(
                    viewState.mapState.mapPosition!!.latitude,
                    viewState.mapState.mapPosition!!.longitude
                )
            } else null,
            mapZoomLevel = viewState.mapState.mapZoomLevel,
            requestLocationPermission = true,
            onMapClicked = {
                onMapClicked(it.latitude, it.longitude)
            },
            onLocateClick = onGetCurrentLocationClick,
            addressLine2 = viewState.fullAddressText,
            addressLine1 = viewState.shortAddressText,
            isAddressLoading = viewState.isAddressLoading,
            addressVisible = true,
            buttonAlignment = Alignment.BottomEnd,
            onParentScrollingChanged = {
                isScrollEnabled = it
            }
        )

        // The address details field below the map holds free text only. It has no validation and
        // no label, only a placeholder.
        Spacer(modifier = Modifier.height(8.dp))

        PikOutlinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = viewState.details.orEmpty(),
            placeholder = stringResource(R.string.lbl_location_details),
            onValueChange = onSetAddressDetails
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Privacy note row. The icon is drawn in every case, even when the text below chooses to
        // show nothing.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_security),
                contentDescription = "",
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The order of the branches matters, because the first match wins. For example, a
            // known phone number with no address skips the first branch and shows the location
            // privacy note. If neither is known, the combined note is shown, and if both are
            // known, no text is shown.
            when {
                viewState.isPhoneNumberProvided && viewState.isAddressProvided -> {
                    // Both are already known, no privacy note is shown
                }
                viewState.isPhoneNumberProvided -> {
                    Text(
                        text = stringResource(R.string.lbl_gift_recipient_privacy_location),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }
                viewState.isAddressProvided -> {
                    Text(
                        text = stringResource(R.string.lbl_gift_recipient_privacy_number),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }
                else -> {
                    Text(
                        text = stringResource(R.string.lbl_gift_recipient_privacy_location_and_number),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = stringResource(id = R.string.lbl_gift_recipient_chose_date_time),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(8.dp))

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The whole row is a tap target that opens the time sheet by setting its flag. It uses
            // no ripple effect.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(12.dp)
                    .noRippleClickable { showDeliveryTimeBottomSheet = true },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the chosen delivery time, or a day-and-time placeholder while
                // scheduleTimeString is null. weight(1f) pushes the arrow icon to the end of the
                // row.
                Text(
                    text = viewState.scheduleTimeString
                        ?: stringResource(id = R.string.lbl_gift_recipient_day_time),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.outline
                )

                Icon(
                    painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_arrow_down),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.outline
                )
            }
        }

        Spacer(modifier = Modifier.height(24.dp))
    }

    // This column is a sibling of the weighted scroll column in the caller's Column, so it stays
    // fixed below the scrolling content instead of scrolling with it. Only the top corners are
    // rounded, and navigationBarsPadding keeps the buttons above the system navigation bar.
    Column(
        modifier = Modifier
            .shadow(
                elevation = 15.dp,
                shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
            )
            .clip(shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .background(MaterialTheme.colorScheme.background)
            .fillMaxWidth()
            .navigationBarsPadding()
    ) {
        Spacer(modifier = Modifier.height(24.dp))

        // Whether the accept button is enabled and whether it shows a loading state both come from
        // the view state. A tap sends the accept event at once, with no confirmation.
        PikMainButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            enabled = viewState.acceptGiftButtonEnabled,
            text = stringResource(R.string.lbl_gift_recipient_accept_gift),
            isLoading = viewState.isAcceptGiftLoading,
            onClick = onAcceptGiftClick
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Reject does not send the event directly. It opens a confirmation sheet, and the event is
        // sent only from that sheet's confirm action.
        PikMainButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            containerColor = MaterialTheme.colorScheme.negativeContainer,
            contentColor = MaterialTheme.colorScheme.negativeContent,
            enabled = viewState.rejectGiftButtonEnabled,
            text = stringResource(R.string.lbl_gift_recipient_reject_gift),
            isLoading = viewState.isRejectGiftLoading,
            onClick = {
                coroutineScope.launch {
                    showGiftRejectBottomSheet = true
                }
            }
        )

        Spacer(modifier = Modifier.height(16.dp))
    }

    // When the view model asks for location permission, the grant prompt is composed. Granting it
    // calls the current-location action again. Denying it does nothing, so the user has to pick a
    // point on the map.
    if (viewState.askForPermissions) {
        GrantLocationPermission(
            onGranted = { onGetCurrentLocationClick() },
            onDenied = { }
        )
    }

    // Only a ResolvableApiException, the Play services error that can be resolved by a system
    // dialog, leads to the location services prompt. If location gets turned on, the current
    // location is fetched again.
    if (viewState.exception != null && viewState.exception is ResolvableApiException) {
        ShowLocationServicesPrompt(
            exception = viewState.exception,
            onLocationServicesEnabled = { onGetCurrentLocationClick() },
            onLocationServicesDisabled = { }
        )
    }

    // The time sheet is in composition only while its flag is true. A swipe or scrim dismissal
    // clears the flag through onDismissRequest.
    if (showDeliveryTimeBottomSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = deliveryTimeSheetState,
            onDismissRequest = { showDeliveryTimeBottomSheet = false },
            sheetContent = {
                Column(
                    Modifier
                        .padding(16.dp)
                        .navigationBarsPadding()
                ) {
                    // The close button first animates the sheet hidden. The flag is cleared in
                    // invokeOnCompletion only if the sheet is really no longer visible, so the
                    // sheet is not removed in the middle of its animation.
                    SheetHeader(
                        onClose = {
                            coroutineScope.launch {
                                deliveryTimeSheetState.hide()
                            }.invokeOnCompletion {
                                if (!deliveryTimeSheetState.isVisible) showDeliveryTimeBottomSheet =
                                    false
                            }
                        },
                        sheetTitle = stringResource(R.string.lbl_time),
                        textStyle = MaterialTheme.typography.titleMedium,
                        showClose = true
                    )

                    Spacer(Modifier.height(18.dp))

                    // Date and time picks are sent to the view model as soon as they change.
                    // Confirm therefore only closes the sheet, because the selection is already in
                    // the state and feeds scheduleTimeString.
                    OrderTime(
                        datesList = viewState.scheduleDays,
                        timesList = viewState.scheduleTimes,
                        onDateChange = {
                            onSetDate(it)
                        },
                        onTimeChange = {
                            onSetTime(it)
                        },
                        onConfirmButtonClicked = {
                            coroutineScope.launch {
                                deliveryTimeSheetState.hide()
                            }.invokeOnCompletion {
                                if (!deliveryTimeSheetState.isVisible) showDeliveryTimeBottomSheet =
                                    false
                            }
                        }
                    )
                }
            }
        )
    }

    // Reject confirmation sheet. Confirm sends the reject event and then closes the sheet. Cancel
    // only closes it. Both clear the flag after the hide finishes, in the same way as the time
    // sheet.
    if (showGiftRejectBottomSheet) {
        PikModalBottomSheet(
            modalBottomSheetState = giftRejectBottomSheetState,
            onDismissRequest = { showGiftRejectBottomSheet = false },
            sheetContent = {
                PikAlertSheetContent(
                    alertMsg = stringResource(R.string.lbl_gift_recipient_reject_title),
                    confirmLabel = stringResource(R.string.lbl_gift_recipient_reject_confirm),
                    cancelLabel = stringResource(R.string.lbl_cancel),
                    onConfirm = {
                        onRejectGiftClick()
                        coroutineScope.launch {
                            giftRejectBottomSheetState.hide()
                        }.invokeOnCompletion {
                            if (!giftRejectBottomSheetState.isVisible) showGiftRejectBottomSheet =
                                false
                        }
                    },
                    onCancel = {
                        coroutineScope.launch {
                            giftRejectBottomSheetState.hide()
                        }.invokeOnCompletion {
                            if (!giftRejectBottomSheetState.isVisible) showGiftRejectBottomSheet =
                                false
                        }
                    }
                )
            }
        )
    }
}


/**
 * Closing view for a gift that was already accepted: a header image, three centred texts and one
 * dismiss button. The modifier is passed in by the caller and supplies the weight and padding from
 * the parent column.
 */
@Composable
fun GiftAcceptedView(modifier: Modifier, onDismiss: () -> Unit) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "🎁",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = 100.sp
        )

        // Spacing comes from the design system theme instead of fixed dp values, unlike the form.
        Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))

        Text(
            text = stringResource(id = R.string.lbl_gift_recipient_gift_already_accepted_title),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))

        Text(
            text = stringResource(id = R.string.lbl_gift_recipient_gift_already_accepted_subtitle),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.outline,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))

        Text(
            text = stringResource(id = R.string.lbl_gift_recipient_gift_already_accepted_message),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.outline,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))

        // Dismiss simply calls the callback. In the stateful screen, that callback navigates home.
        PikMainButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            text = stringResource(R.string.lbl_gift_recipient_gift_dismiss),
            onClick = { onDismiss() }
        )
    }
}

/**
 * Mirrors GiftAcceptedView with the strings for a rejected gift. The layout and the dismiss
 * behaviour are the same.
 */
@Composable
fun GiftRejectedView(modifier: Modifier, onDismiss: () -> Unit) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "🎁",
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
            fontSize = 100.sp
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))

        Text(
            text = stringResource(R.string.lbl_gift_recipient_gift_already_rejected_title),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))

        Text(
            text = stringResource(id = R.string.lbl_gift_recipient_gift_already_rejected_subtitle),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.outline,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))

        Text(
            text = stringResource(id = R.string.lbl_gift_recipient_gift_already_rejected_message),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.outline,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spacing.itemVerticalSpacing))

        // Uses the same dismiss label and callback as the accepted view.
        PikMainButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            text = stringResource(R.string.lbl_gift_recipient_gift_dismiss),
            onClick = { onDismiss() }
        )
    }
}
