/*
 * Builds the body of a store information sheet in two sections. The first is a heading and a row
 * with one icon and name for each order type the store accepts. The second is a heading and a
 * horizontally scrolling strip of daily schedule boxes. StoreInfoSheetContent lays out both
 * sections and passes each UiDaySchedule to StoreInfoSheetDayItem, which draws one box. What each
 * box shows comes only from flags already set on the schedule item. Neither composable holds
 * state, so the output depends only on the two lists passed in.
 */
package com.zenrara.branches.presentation.store.componentes

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.branches.R
import com.zenrara.branches.domain.model.Branch
import com.zenrara.branches.domain.model.Branch.OrderType.OrderType
import com.zenrara.branches.presentation.data.UiBranchItem
import com.zenrara.core.designSystem.components.LoadImage

@Composable
fun StoreInfoSheetContent(
    daysSchedule: List<UiBranchItem.UiDaySchedule>,
    storeOptions: List<Branch.OrderType>
) {
    // navigationBarsPadding keeps the bottom spacer and day strip clear of the system navigation
    // bar when this content sits at the bottom of a sheet.
    Column(
        modifier = Modifier.navigationBarsPadding(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.Companion.height(24.dp))
        Text(
            text = stringResource(R.string.lbl_sop_accepts),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onBackground,
            modifier = Modifier.Companion.padding(horizontal = 16.dp)
        )
        Spacer(modifier = Modifier.Companion.height(8.dp))
        // The options share one non-scrolling Row. With an empty list the row is empty, but the
        // heading above it still shows.
        Row(
            modifier = Modifier.Companion.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Companion.CenterVertically
        ) {
            // Each option adds an icon, its name and a trailing 14dp gap, so the gap also follows
            // the last option.
            storeOptions.forEach { option ->
                LoadImage(
                    model = when (option.type) {
                        OrderType.NOW -> com.zenrara.core.designSystem.R.drawable.ic_clock_outlined
                        OrderType.SCHEDULED -> com.zenrara.core.designSystem.R.drawable.ic_calendar_outlined
                        OrderType.GIFT -> com.zenrara.core.designSystem.R.drawable.ic_gift_outlined
                        OrderType.PICKUP -> com.zenrara.core.designSystem.R.drawable.ic_house_outlined
                        OrderType.GLOBAL -> com.zenrara.core.designSystem.R.drawable.ic_airplane_outlined
                        OrderType.UNKNOWN -> com.zenrara.core.designSystem.R.drawable.ic_info_outlined
                    },
                    contentDescription = option.name,
                    modifier = Modifier.size(14.dp)
                )
                // The 5dp start padding separates the name from its 14dp icon, and the 14dp spacer
                // below separates it from the next option.
                Text(
                    text = option.name,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onBackground,
                    modifier = Modifier.Companion.padding(start = 5.dp)
                )
                Spacer(modifier = Modifier.Companion.width(14.dp))
            }
        }
        Spacer(modifier = Modifier.Companion.height(24.dp))
        Text(
            text = stringResource(R.string.lbl_working_hours),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onBackground,
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
        )
        Spacer(modifier = Modifier.Companion.height(8.dp))
        // The 16dp content padding lines the first box up with the headings' 16dp inset, while
        // scrolled boxes can still reach the screen edge.
        LazyRow(
            modifier = Modifier.Companion.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // No key is passed, so boxes are tracked by their position in daysSchedule.
            items(daysSchedule) { daySchedule ->
                StoreInfoSheetDayItem(
                    daySchedule = daySchedule
                )
            }
        }
        Spacer(modifier = Modifier.Companion.height(24.dp))
    }
}

/**
 * One day of the store's week: its name, its working hours when it has any, and whether the store
 * is open or closed that day. Today's box is outlined.
 */
@Composable
internal fun StoreInfoSheetDayItem(daySchedule: UiBranchItem.UiDaySchedule) {
    // The border is applied before the padding, so the 8dp padding falls inside the rounded
    // outline. The outline is primary-coloured when shouldDecorateDayBox is set and uses the
    // outline colour otherwise.
    Column(
        modifier = Modifier
            .border(
                1.dp,
                if (daySchedule.shouldDecorateDayBox) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                RoundedCornerShape(8.dp)
            )
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(text = daySchedule.dayString, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onBackground)
        // The hours and both status labels are checked separately. Which of them appear, including
        // both or neither status label, depends only on the flags set on the item.
        if (daySchedule.showWorkingHours) {
            Text(text = daySchedule.workingHoursString, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onBackground)
        }
        if (daySchedule.showDayOpenStatusLabel) {
            // The open label uses the primary colour and the closed label below uses the error
            // colour, so the two states are told apart by colour as well as text.
            Text(text = stringResource(R.string.store_now_available), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
        }
        if (daySchedule.showDayClosedStatusLabel) {
            Text(text = stringResource(R.string.store_closed), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
        }
    }
}
