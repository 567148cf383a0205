/*
 * Renders the gift-order form of the order confirmation screen: recipient name and phone, an
 * optional recipient location section with address fields and a map, sender name with an
 * anonymous-gift checkbox, a message, optional gift wrapping, and a confirm button. The form keeps
 * no field state of its own. The caller passes in every value and validation flag, and each edit
 * or toggle goes back out through a callback. The caller must then recompose the form with updated
 * values, or the fields and checkboxes will not change. Validation is decided by the caller; this
 * code only shows the error text and gates the confirm button on the three invalid flags.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikOutlinedTextField
import com.zenrara.core.designSystem.components.PikSwitch
import com.zenrara.core.ui.common.components.map.BaseGoogleMap
import com.zenrara.location.domain.model.Location
import com.zenrara.location.presentation.data.MapState
import com.zenrara.orders.R

/**
 * Nullable text inputs are shown as empty strings through orEmpty, so a null name, phone, message
 * or address never reaches a text field. The only value remembered here is the scroll position;
 * every other piece of state belongs to the caller.
 */
@Composable
fun GiftOrderView(
    recipientName: String?,
    recipientPhonePrefix: String?,
    recipientPhone: String?,
    giftMessage: String?,
    senderName: String?,
    isAnonymousGift: Boolean,
    isGiftWrappingAvailable: Boolean,
    isGiftWrappingSelected: Boolean,
    giftWrappingFee: String,
    showRecipientLocationToggle: Boolean,
    showRecipientAddress: Boolean,
    location: Location?,
    recipientAddressName: String?,
    recipientAddressDetails: String?,
    isRecipientNameInvalid: Boolean,
    isRecipientPhoneInvalid: Boolean,
    isSenderNameInvalid: Boolean,
    onSetGiftRecipientName: (String) -> Unit,
    onSetGiftRecipientPhone: (String) -> Unit,
    onSetGiftMessage: (String) -> Unit,
    onSetGiftSenderName: (String) -> Unit,
    onToggleAnonymousGift: () -> Unit,
    onToggleGiftWrapping: () -> Unit,
    onToggleGiftRecipientLocation: () -> Unit,
    onSetRecipientAddressName: (String) -> Unit,
    onSetRecipientAddressDetails: (String) -> Unit,
    mapState: MapState,
    fullAddressText: String?,
    isAddressLoading: Boolean,
    onGetCurrentLocationClicked: () -> Unit,
    onMapClicked: (LatLng) -> Unit,
    onConfirmGiftClicked: () -> Unit
) {
    // The column scrolls because the fields plus the 350dp map can be taller than the screen. Its
    // children are spaced 16dp apart, while the nested groups use 8dp to keep related items closer
    // together.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The supporting error text appears only while isRecipientNameInvalid is true, so it
        // disappears as soon as the caller clears the flag. ImeAction.Next asks the keyboard to
        // offer moving to the next field.
        PikOutlinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = recipientName.orEmpty(),
            label = stringResource(id = R.string.lbl_recipient_name),
            onValueChange = onSetGiftRecipientName,
            isError = isRecipientNameInvalid,
            supportingText = if (isRecipientNameInvalid) stringResource(R.string.lbl_recipient_name_invalid) else null,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
        )

        // Groups the phone field with its hint at 8dp spacing, so the hint reads as belonging to
        // the phone rather than to the next section.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start

        ) {
            // The prefix is shown next to the typed number, so onSetGiftRecipientPhone receives
            // only the text entered in the field. The numeric keyboard limits what is offered
            // while typing; any check on the digits is left to the caller's validation.
            PikOutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = recipientPhone.orEmpty(),
                label = stringResource(R.string.lbl_recipient_phone),
                prefix = recipientPhonePrefix,
                onValueChange = onSetGiftRecipientPhone,
                isError = isRecipientPhoneInvalid,
                supportingText = if (isRecipientPhoneInvalid) stringResource(R.string.lbl_recipient_phone_invalid) else null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                )
            )

            // This hint is always shown, unlike the error text, which appears only when the number
            // is invalid.
            Text(
                text = stringResource(R.string.recipient_phone_hint),
                modifier = Modifier.padding(start = 4.dp, top = 4.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // The whole location section, including the switch, is left out when
        // showRecipientLocationToggle is false. In that case showRecipientAddress has no visible
        // effect.
        if (showRecipientLocationToggle) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The switch is inverted relative to the address block. For example, if
                // showRecipientAddress is false, the switch shows as checked and the address
                // fields stay hidden. If it is true, the switch is unchecked and the fields and
                // map are shown.
                val isSwitchChecked = !showRecipientAddress
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                        Text(
                            text = stringResource(R.string.msg_have_recipient_location),
                            style = MaterialTheme.typography.labelMedium
                        )

                        Spacer(modifier = Modifier.weight(1f))
                        // The new checked value is ignored; the switch only calls
                        // onToggleGiftRecipientLocation, so its displayed state changes only once
                        // the caller flips showRecipientAddress.
                        PikSwitch(
                            isChecked = isSwitchChecked,
                            onCheckedChange = { onToggleGiftRecipientLocation() },
                        )
                }

                // Animates the address block in and out when showRecipientAddress changes, instead
                // of adding or removing it abruptly.
                AnimatedVisibility(showRecipientAddress) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        PikOutlinedTextField(
                            modifier = Modifier.fillMaxWidth(),
                            value = recipientAddressName.orEmpty(),
                            label = stringResource(R.string.lbl_location_name),
                            onValueChange = onSetRecipientAddressName,
                        )

                        PikOutlinedTextField(
                            modifier = Modifier.fillMaxWidth(),
                            value = recipientAddressDetails.orEmpty(),
                            label = stringResource(R.string.lbl_location_details),
                            onValueChange = onSetRecipientAddressDetails,
                        )

                        BaseGoogleMap(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(350.dp),
                            location = mapState.markerPosition?.let {
                                LatLng(
                                    it.latitude,
                                    it.longitude
                                )
                            },
                            mapPosition = mapState.mapPosition?.let {
                                LatLng(
                                    it.latitude,
                                    it.longitude
                                )
                            },
                            mapZoomLevel = mapState.mapZoomLevel,
                            zoomGesturesEnabled = false,
                            onMapClicked = onMapClicked,
                            onLocateClick = onGetCurrentLocationClicked,
                            addressLine2 = fullAddressText,
                            addressLine1 = recipientAddressName,
                            isAddressLoading = isAddressLoading,
                            addressVisible = true,
                        )
                    }
                }
            }
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start

        ) {
            PikOutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = senderName.orEmpty(),
                label = stringResource(id = R.string.lbl_sender_name),
                onValueChange = onSetGiftSenderName,
                isError = isSenderNameInvalid,
                supportingText = if (isSenderNameInvalid) stringResource(R.string.lbl_sender_name_invalid) else null,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                ),
            )

            // Sits in the same 8dp group as the sender name, since the anonymous option relates to
            // how the sender is shown.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                // Like the switch, the checkbox ignores the value it is given and calls only the
                // toggle. The caller must flip isAnonymousGift for the tick to change.
                Checkbox(
                    checked = isAnonymousGift,
                    onCheckedChange = { onToggleAnonymousGift() },
                    colors = CheckboxDefaults.colors(
                        checkedColor = MaterialTheme.colorScheme.primary
                    )
                )
                Text(
                    text = stringResource(R.string.lbl_anonymous_gift),
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }

        // The message has no validation flag and no error text, so it never blocks confirmation.
        // It uses ImeAction.Done because it is the last text field on the form.
        PikOutlinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = giftMessage.orEmpty(),
            label = stringResource(id = R.string.lbl_message),
            onValueChange = onSetGiftMessage,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
        )

        // The wrapping checkbox appears only when wrapping is available. isGiftWrappingSelected is
        // shown as given, even if it is true while wrapping is unavailable.
        if (isGiftWrappingAvailable) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Calls only onToggleGiftWrapping; the selection shown comes solely from
                    // isGiftWrappingSelected on the next recomposition.
                    Checkbox(
                        checked = isGiftWrappingSelected,
                        onCheckedChange = { onToggleGiftWrapping() },
                        colors = CheckboxDefaults.colors(
                            checkedColor = MaterialTheme.colorScheme.primary
                        )
                    )

                    Text(
                        text = stringResource(R.string.lbl_gift_wrapping),
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }

        // Shown under the same condition as the checkbox. giftWrappingFee is passed as a format
        // argument, so it is inserted into the localized text exactly as the caller formatted it.
        if (isGiftWrappingAvailable) {
            Text(
                text = stringResource(R.string.lbl_gift_wrapping_hint, giftWrappingFee),
                style = MaterialTheme.typography.labelMedium
            )
        }

        // Confirm is enabled only when all three flags are false. For example, a valid name and
        // sender with an invalid phone give false && ... and disable the button. Address fields,
        // the map and the message are not part of this check.
        val isConfirmEnabled = !isRecipientNameInvalid && !isRecipientPhoneInvalid && !isSenderNameInvalid
        PikMainButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.lbl_confirm),
            enabled = isConfirmEnabled,
            onClick = onConfirmGiftClicked,
        )
    }
}
