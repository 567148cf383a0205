/*
 * Draws one selectable branch row for a branch picker: a radio button on the left, and beside it
 * the branch name with an open or scheduled icon, then a line with fee and distance, followed by
 * spacing and an optional divider. Selection is not held here. The caller passes isSelected and
 * receives taps through onClick, which both the whole row and the radio call. ConstraintLayout
 * anchors the text block and the divider to the radio's end edge, so both line up just past the
 * radio.
 */
package com.zenrara.branches.presentation.store.componentes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.zenrara.branches.R
import com.zenrara.branches.presentation.data.UiBranchItem
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikRadio
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.theme.spacing

@Composable
internal fun BranchSelectorItem(
    modifier: Modifier = Modifier,
    item: UiBranchItem.UiAvailableBranch,
    isPrime: Boolean,
    isSelected: Boolean,
    addDivider: Boolean,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the start padding area is also part of the tap target.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(start = MaterialTheme.spacing.contentSpacing),
    ) {
        val (radioRef, contentRef, dividerRef) = createRefs()

        PikRadio(
            modifier = Modifier.constrainAs(radioRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            },
            selected = isSelected,
            onClick = onClick,
        )

        // Linking both top and bottom to the radio centres the text block vertically on the radio.
        // fillToConstraints makes its width span from the radio's end to the parent's end.
        Column(
            modifier = Modifier.constrainAs(contentRef) {
                top.linkTo(radioRef.top)
                bottom.linkTo(radioRef.bottom)
                start.linkTo(radioRef.end)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = item.branchName,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelLarge,
                )

                Spacer(modifier = Modifier.width(8.dp))

                // The icon appears only if the branch is open or has scheduling enabled, and open
                // wins when both are true. For example, isOpen=true with isScheduledEnabled=true
                // gives a 20dp thunder icon, while isOpen=false with isScheduledEnabled=true gives
                // a 16dp calendar icon.
                if (item.isOpen || item.isScheduledEnabled) {
                    Icon(
                        modifier = Modifier.size(if (item.isOpen) 20.dp else 16.dp),
                        painter = painterResource(
                            if (item.isOpen) {
                                com.zenrara.core.designSystem.R.drawable.ic_thunder_outlined
                            } else {
                                com.zenrara.core.designSystem.R.drawable.ic_calendar_outlined
                            }
                        ),
                        contentDescription = if (item.isOpen) "open" else "schedule"
                    )
                }
            }
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // For prime, a "free" label goes first with a 4dp gap, and the fee after it is
                // struck through. The user sees the normal fee crossed out next to the free label.
                if (isPrime) {
                    Text(
                        text = stringResource(R.string.free),
                        color = MaterialTheme.colorScheme.positiveContent,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                }
                // deliveryFee is passed as a format argument to the string resource, so its
                // formatting depends on that resource.
                Text(
                    text = stringResource(R.string.branch_selection_delivery_fee, item.deliveryFee),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    style = if (isPrime) {
                        MaterialTheme.typography.bodyMedium.copy(textDecoration = TextDecoration.LineThrough)
                    } else {
                        MaterialTheme.typography.bodyMedium
                    },
                )
                // Plain separator between the fee and distance texts, styled like them so the line
                // reads as one piece.
                Text(
                    text = " • ",
                    color = MaterialTheme.colorScheme.outlineVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = item.distance,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }

        // Hangs below the text block and starts at the radio's end edge, so the divider is
        // indented past the radio rather than running under it.
        Column(
            modifier = Modifier.constrainAs(dividerRef) {
                top.linkTo(contentRef.bottom)
                start.linkTo(radioRef.end)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        ) {
            // The 12dp gap is always added, so rows keep the same bottom spacing whether or not a
            // divider is drawn.
            Spacer(modifier = Modifier.height(12.dp))
            if (addDivider) {
                PikDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 0.5.dp
                )
            }
        }
    }
}
