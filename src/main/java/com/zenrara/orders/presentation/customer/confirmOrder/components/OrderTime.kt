/*
 * Builds the delivery-time part of order confirmation: two selectors for ordering now or at a
 * scheduled time, and a screen listing schedule days and time slots with a confirm button. None of
 * these composables keep state; every selected and enabled flag arrives as a parameter and every
 * tap leaves through a callback, so the caller must pass back updated lists for highlights to
 * change. OrderTime hands each list to DatesRow or TimesList, which draw one DateBox or TimeBox
 * per entry and return the tapped entry. The confirm button reads the same time list to decide
 * whether it can be pressed.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R as DesignSystemR
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikSelector
import com.zenrara.core.designSystem.theme.bodyExtraSmall
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.createOrder.data.UiScheduleDay

/**
 * Shows two equal-width selectors side by side; their selected and enabled flags come in
 * separately, so keeping the two choices exclusive is left to the caller.
 */
@Composable
fun OrderTimeButtons(
    isNowEnabled: Boolean,
    isScheduleEnabled: Boolean,
    isNowSelected: Boolean,
    isScheduleSelected: Boolean,
    selectedTimeString: String,
    onNowSelected: () -> Unit,
    onShowSheet: () -> Unit,
    storeName: String,
    openTime: String
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Spacer(Modifier.height(8.dp))

        // Alignment.Top keeps both selectors level at their top edge when the scheduled one is
        // taller from its two lines of text.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Choosing now calls onNowSelected directly, with no sheet in between.
            PikSelector(
                selected = isNowSelected,
                enabled = isNowEnabled,
                modifier = Modifier.weight(1f),
                onClick = onNowSelected
            ) {
                Text(
                    text = "كما هو مطلوب",
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // Tapping this selector does not select anything by itself; it only calls onShowSheet,
            // so the actual choice is made elsewhere and comes back through isScheduleSelected.
            PikSelector(
                modifier = Modifier.weight(1f),
                selected = isScheduleSelected,
                enabled = isScheduleEnabled,
                onClick = onShowSheet
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = DesignSystemR.drawable.ic_calendar_outlined),
                        contentDescription = ""
                    )

                    Spacer(
                        modifier = Modifier
                            .width(8.dp)
                    )
                    // Stacks the fixed scheduled label above selectedTimeString, which is shown
                    // exactly as the caller formatted it.
                    Column(
                        modifier = Modifier.align(Alignment.CenterVertically)
                    ){

                        Text(stringResource(id = R.string.lbl_delivery_scheduled),
                            style = MaterialTheme.typography.labelSmall)

                        Text(
                            selectedTimeString,
                            style = MaterialTheme.typography.bodyExtraSmall
                        )
                    }

                }
            }
        }
    }
}

/**
 * Lays out the schedule picker with the date and time sections on top and the confirm button at
 * the bottom. A null list hides its heading and entries entirely, while an empty list keeps the
 * heading with no entries under it.
 */
@Composable
fun OrderTime(
    datesList: List<UiScheduleDay>?,
    timesList: List<UiScheduleDay.UiScheduleTime>?,
    onDateChange: (UiScheduleDay) -> Unit,
    onTimeChange: (UiScheduleDay.UiScheduleTime) -> Unit,
    onConfirmButtonClicked: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // weight(1f) gives the lists all the height left over after the button section, which
        // keeps the button pinned to the bottom of the fillMaxSize column.
        Column(modifier = Modifier.weight(1f)) {
            if (datesList != null) {
                Text(
                    stringResource(R.string.lbl_scheduled_day),
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Start
                )
                Spacer(modifier = Modifier.height(12.dp))

                DatesRow(datesList) {
                    onDateChange(it)
                }
            }

            // This gap is drawn whether or not either list is null.
            Spacer(modifier = Modifier.height(18.dp))
            if (timesList != null) {

                Text(
                    stringResource(R.string.lbl_scheduled_time),
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Start
                )
                Spacer(modifier = Modifier.height(12.dp))
                TimesList(timesList) {
                    onTimeChange(it)
                }
            }
        }

        Spacer(modifier = Modifier.height(18.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
        ) {

            // Confirm is enabled only when at least one time slot is selected. A null list gives
            // null == true, which is false, and an empty list makes any() false. With three slots
            // where only the second has isSelected set, the result is true. Selected dates are not
            // checked.
            val isConfirmEnabled = timesList?.any { it.isSelected } == true

            // padding(16.dp, 0.dp) insets the button horizontally only.
            PikMainButton(
                onClick = onConfirmButtonClicked,
                text = stringResource(id = R.string.lbl_confirm),
                enabled = isConfirmEnabled,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp, 0.dp)
            )
        }
    }
}

/**
 * Renders the days as a horizontally scrolling row and passes the tapped day back unchanged.
 */
@Composable
fun DatesRow(
    list: List<UiScheduleDay>,
    onSelect: (UiScheduleDay) -> Unit
) {

    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A click hands the tapped day to onSelect; the view model marks it selected in a new
        // list (items changed in place would leave the state equal, so nothing would redraw).
        // Items are addressed by position, so the index must still match the list when the click
        // runs.
        items(list.size) { index ->
            DateBox(day = list[index].dayString,
                date = list[index].dateString,
                isSelected = list[index].isSelected,
                onClick = {
                    onSelect(list[index])
                })
        }
    }

}


/**
 * Renders the time slots as a vertically scrolling LazyColumn. It needs a bounded height from its
 * parent, which OrderTime provides through the weighted column.
 */
@Composable
fun TimesList(
    list: List<UiScheduleDay.UiScheduleTime>,
    onSelect: (UiScheduleDay.UiScheduleTime) -> Unit
) {

    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The same for times: the view model's new list, with the tapped time the only selected
        // one, is what the confirm button's check reads.
        items(list.size) { index ->
            TimeBox(label = list[index].timeSlotString,
                isSelected = list[index].isSelected,
                onClick = {
                    onSelect(list[index])
                })
        }
    }
}

/**
 * Draws one fixed-size day card. The defaults leave it unselected with a no-op click, so only the
 * two text arguments are required.
 */
@Composable
fun DateBox(
    day: String,
    date: String,
    isSelected: Boolean = false,
    onClick: () -> Unit = {}
) {

    // The fixed 70 by 135 dp size gives every card in the row the same footprint whatever its
    // text.
    PikSelector(
        modifier = Modifier
            .height(70.dp)
            .width(135.dp),
        selected = isSelected,
        onClick = onClick
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                // Both lines switch to the primary color when selected and use onBackground
                // otherwise.
                Text(day, style = MaterialTheme.typography.labelLarge, color = if (isSelected) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onBackground
                })
                Text(
                    date,
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (isSelected) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onBackground
                    }
                )
            }

            // When selected, the weighted spacer pushes the check icon to the card's end.
            // Unselected cards add neither, so the text stays at the start.
            if (isSelected) {
                Spacer(Modifier.weight(1f))
                Icon(
                    painterResource(DesignSystemR.drawable.ic_check),
                    contentDescription = "delivery location",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }

    }
}

/**
 * Draws one full-width time slot with the same selected coloring and check mark as DateBox, but
 * only a single label line.
 */
@Composable
fun TimeBox(
    label: String,
    isSelected: Boolean = false,
    onClick: () -> Unit = {}
) {

    PikSelector(
        modifier = Modifier
            .fillMaxWidth(),
        selected = isSelected,
        onClick = onClick
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                label,
                style = MaterialTheme.typography.labelMedium,
                color = if (isSelected) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onBackground
                }
            )

            // As in DateBox, the spacer takes up the free width so the check sits at the row's
            // end.
            if (isSelected) {
                Spacer(Modifier.weight(1f))
                Icon(
                    painterResource(DesignSystemR.drawable.ic_check),
                    contentDescription = "delivery location",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }

    }
}
