/*
 * Draws the home screen header from parameters alone and holds no state of its own; every tap is
 * passed up through the callback parameters. The top row puts a greeting with a membership badge,
 * or a back control in back-navigation mode, on the left, and a tappable delivery-address chip on
 * the right. Below it is a search bar that is disabled and works only as a tap target. Under that,
 * a warning banner appears only while hasNewShipments is true. The outer Column animates its size,
 * so showing the banner or changing the chip's content resizes the header smoothly.
 */
package com.zenrara.home.presentation.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikSearchBar
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.theme.warningContainer
import com.zenrara.core.designSystem.theme.warningContent
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.ui.common.AnimatedSearchbarPlaceholder
import com.zenrara.home.R
import com.zenrara.core.designSystem.R as DesignSystemR

/**
 * newShipmentsCount is read only when hasNewShipments is true, and addressLabel is shown only when
 * isLoading is false.
 */
@Composable
fun PikHomeHeader(
    modifier: Modifier = Modifier,
    username: String,
    isPrime: Boolean,
    addressLabel: String,
    deliveryLocationCallback: () -> Unit,
    onSearchClick: () -> Unit,
    isLoading: Boolean,
    animateSearchBar: Boolean,
    industries: List<String>,
    hasNewShipments: Boolean,
    newShipmentsCount: Int,
    onSanedMarketPlaceButtonClick: () -> Unit,
    showBackNavigation: Boolean,
    onNavigateToFendevik: () -> Unit,
) {
    // animateContentSize comes before padding, so the animated size includes the 8dp vertical
    // padding, for example when the shipments banner appears or disappears.
    Column(modifier = modifier.animateContentSize().padding(vertical = 8.dp)) {
        Spacer(Modifier.height(20.dp))
        // statusBarsPadding is applied inside the horizontal padding, so both rows sit below the
        // system status bar rather than under it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing)
                .statusBarsPadding(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight makes this block take the width left after the 32dp gap and the address
            // chip have been measured, so a long greeting is cut short rather than pushing the
            // chip away.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // In back-navigation mode the greeting and badge are replaced. Both the back icon
                // and the logo call onNavigateToFendevik.
                if (showBackNavigation) {
                    // The back icon uses noRippleClickable while the logo below uses clickable, so
                    // only the logo shows the standard press feedback.
                    Icon(
                        painter = painterResource(DesignSystemR.drawable.ic_back),
                        contentDescription = "back navigation icon",
                        modifier = Modifier.noRippleClickable { onNavigateToFendevik() },
                        tint = MaterialTheme.colorScheme.onBackground,
                    )
                    Spacer(Modifier.width(8.dp))
                    LoadImage(
                        model = DesignSystemR.drawable.ic_fendevik,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .height(25.dp)
                            .clickable { onNavigateToFendevik() },
                    )
                } else {
                    // weight(1f, false) lets the greeting shrink and ellipsize without filling the
                    // row, so the badge stays right after the text; for example "Sam" gives the
                    // hello_user text followed by ", Sam", while a blank name such as "  " gives
                    // hello_user alone with no trailing comma.
                    Text(
                        text = if (username.isNotBlank()) {
                            "${stringResource(R.string.hello_user)}, $username"
                        } else {
                            stringResource(R.string.hello_user)
                        },
                        modifier = Modifier.weight(1f, false),
                        color = MaterialTheme.colorScheme.onBackground,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelLarge,
                    )
                    Spacer(Modifier.width(8.dp))
                    // The prime badge is forced to 20dp, while the star keeps the drawable's own
                    // size.
                    if (isPrime) {
                        LoadImage(
                            model = DesignSystemR.drawable.ic_prime,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .size(20.dp),
                        )
                    } else {
                        LoadImage(
                            model = DesignSystemR.drawable.ic_star,
                            modifier = Modifier.align(Alignment.CenterVertically),
                        )
                    }
                }
            }
            // A fixed gap that keeps at least 32dp between the greeting block and the address
            // chip.
            Spacer(Modifier.width(32.dp))
            // clip comes before clickable so the press feedback is bounded by the circle, and
            // animateContentSize smooths the width change when the loading indicator is swapped
            // for the address label.
            Row(
                modifier = Modifier
                    .animateContentSize()
                    .clip(CircleShape)
                    .clickable { deliveryLocationCallback() },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Spacer(Modifier.width(12.dp))
                Icon(
                    painter = painterResource(id = DesignSystemR.drawable.ic_cursor),
                    contentDescription = "",
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.width(12.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = stringResource(R.string.deliver_to),
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // While loading, an 18dp box with the indicator takes the place of both the
                    // address label and the forward arrow.
                    if (isLoading) {
                        Column(
                            modifier = Modifier.size(18.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            PikLoadingIndicator()
                        }
                    } else {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // The address is kept to a single line and ends in an ellipsis when it
                            // does not fit the width it is given.
                            Text(
                                text = addressLabel,
                                color = MaterialTheme.colorScheme.onBackground,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.labelSmall,
                            )

                            Spacer(Modifier.width(12.dp))
                            Icon(
                                painter = painterResource(id = DesignSystemR.drawable.ic_arrow_forward),
                                contentDescription = "",
                                modifier = Modifier.size(16.dp),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                }
                Spacer(Modifier.width(8.dp))
            }
        }
        Spacer(Modifier.height(12.dp))

        // The bar is passed enabled = false, so nothing can be typed here; both onClick and
        // onSearch call onSearchClick. The placeholder receives animateSearchBar, the industries
        // list and a default string.
        PikSearchBar(
            content = {
                AnimatedSearchbarPlaceholder(
                    animated = animateSearchBar,
                    defaultPlaceholder = stringResource(R.string.lbl_store_list_search_place_holder),
                    placeholderItems = industries,
                )
            },
            showPlaceholder = true,
            onSearch = { onSearchClick() },
            enabled = false,
            onClick = onSearchClick,
        )
        Spacer(Modifier.height(12.dp))
        // Nothing checks newShipmentsCount here, so the banner is shown whenever the flag is true,
        // even with a count of 0.
        if (hasNewShipments) {
            // The first horizontal padding insets the banner from the screen edges, and the
            // background and border are then drawn inside that inset. The second padding spaces
            // the icon, text and button away from the border, with 4dp above and below.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = MaterialTheme.spacing.contentSpacing)
                    .background(MaterialTheme.colorScheme.warningContainer)
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.warningContent,
                        shape = RoundedCornerShape(6.dp),
                    )
                    .padding(horizontal = MaterialTheme.spacing.contentSpacing, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Icon(
                    painter = painterResource(id = DesignSystemR.drawable.ic_shipment),
                    contentDescription = "",
                    tint = Color.Unspecified,
                )
                Spacer(Modifier.width(12.dp))
                // Exactly 1 selects the singular string; any other count, including 0, goes to the
                // formatted string, so 3 yields lbl_x_new_shipments filled with 3.
                Text(
                    text = if (newShipmentsCount == 1) {
                        stringResource(R.string.lbl_1_new_shipment)
                    } else {
                        stringResource(R.string.lbl_x_new_shipments, newShipmentsCount)
                    },
                    color = MaterialTheme.colorScheme.warningContent,
                    style = MaterialTheme.typography.labelLarge,
                )
                // A filling weighted spacer that pushes the button to the end of the banner,
                // however short the text is.
                Spacer(Modifier.weight(1f, true))
                // A fixed 75dp width with 4dp content padding keeps the button compact; tapping it
                // calls onSanedMarketPlaceButtonClick.
                PikMainButton(
                    modifier = Modifier.width(75.dp),
                    containerColor = MaterialTheme.colorScheme.background,
                    contentColor = MaterialTheme.colorScheme.onBackground,
                    text = stringResource(R.string.lbl_view_shipments),
                    contentPadding = PaddingValues(4.dp),
                    onClick = { onSanedMarketPlaceButtonClick() },
                )
            }
            // This bottom spacing exists only together with the banner; without it, the header
            // ends with the 12dp spacer below the search bar.
            Spacer(Modifier.height(12.dp))
        }
    }
}
