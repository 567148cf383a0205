/*
 * Shows the user's coupons with a row of category chips that filter them, a loading indicator
 * until the first load ends, then an empty state or a scrolling list. The first overload collects
 * the view model's coupon state, asks for coupons on entry, and turns navigator calls into
 * callbacks. The second overload only renders the state it gets and sends chip taps back through
 * handleEvent. Auth and view errors are handled only once the loader has been hidden.
 */
package com.zenrara.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.PikChip
import com.zenrara.core.designSystem.components.PikEmptyView
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.safeNavigationBarPaddingValues
import com.zenrara.core.ui.common.ShowError
import com.zenrara.profile.ProfileNavigator
import com.zenrara.profile.R
import com.zenrara.profile.presentation.component.CouponListItem
import com.zenrara.profile.presentation.component.emptyStateTitle
import com.zenrara.profile.presentation.component.label
import com.zenrara.profile.presentation.data.MyCouponCategory
import com.zenrara.profile.presentation.data.MyCouponsViewState
import com.zenrara.profile.presentation.data.ProfileEvent.CouponsEvents
import com.zenrara.profile.presentation.data.ProfileEvent.CouponsEvents.UpdateSelectedCategory

@Composable
fun MyCouponsScreen(
    navigator: ProfileNavigator,
    viewModel: ProfileViewModel
) {
    // An empty MyCouponsViewState() is rendered until the flow emits its first value.
    val viewState by viewModel.couponsViewState.collectAsState(MyCouponsViewState())

    // The Unit key makes this fetch run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(CouponsEvents.GetCoupons)
    }

    MyCouponsScreen(
        viewState,
        viewModel::onEvent,
        {
            // This lambda is itself composable, and keying the effect on authException makes
            // navigation to login fire once per distinct exception rather than on each
            // recomposition.
            LaunchedEffect(viewState.authException) {
                navigator.navigateToLogin(viewState.authException)
            }
        },
        { navigator.navigateToStore(it.toLong()) },
        { navigator.navigateToStoreList() },
        navigator::navigateBack
    )
}

@Composable
fun MyCouponsScreen(
    viewState: MyCouponsViewState,
    handleEvent: (CouponsEvents) -> Unit,
    onAuthException: @Composable () -> Unit,
    onStoreClick: (Int) -> Unit,
    onPikLogoClick: () -> Unit,
    onBackClick: () -> Unit
) {
    // Saved across configuration changes and only ever set to false, so the spinner shows for the
    // first load only. Later loads that set isLoading again do not bring it back.
    var showLoader by rememberSaveable { mutableStateOf(true) }

    // Restarts whenever isLoading changes, but only acts when loading has finished.
    LaunchedEffect(viewState.isLoading) {
        if (!viewState.isLoading) showLoader = false
    }

    // Selected category comes first
    val categories by remember {
        // This is remembered with no keys, so the order is computed once from the selection at
        // first composition. The sort uses a Boolean key where false sorts before true, and
        // sortedBy is stable. For example, with entries A, B, C and B selected, the keys are true,
        // false, true, giving B, A, C.
        mutableStateOf(MyCouponCategory.entries.sortedBy { viewState.selectedCouponCategory != it })
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background)
    ) {
        val title = stringResource(R.string.my_coupons_app_bar_title)
        PikCenterAlignedAppBar(
            title = title,
            showNavigationBarIcon = true,
            onNavigationIconClick = onBackClick
        )

        // Category Row
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing)
        ) {
            items(
                items = categories
            ) { category ->
                val selected = category == viewState.selectedCouponCategory
                // Tapping the selected chip sends ALL, which clears the filter, while tapping any
                // other chip selects it. The close icon appears only on a selected chip that is
                // not ALL.
                PikChip(
                    modifier = Modifier.animateItemPlacement(),
                    selected = selected,
                    onClick = {
                        handleEvent(
                            UpdateSelectedCategory(
                                if (category == viewState.selectedCouponCategory) MyCouponCategory.ALL
                                else category
                            )
                        )
                    },
                    label = stringResource(category.label()),
                    showCloseIcon = selected && category != MyCouponCategory.ALL
                )
            }
        }

        // The crossfade is keyed on showLoader rather than isLoading, so only the switch away from
        // the first load is animated.
        PikCrossfade(
            targetState = showLoader
        ) { isLoading ->
            if (isLoading) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    PikLoadingIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
                }
            } else {
                // The subtitle is set only when nothing is filtered. Any other category gets just
                // its own empty-state title.
                if (viewState.isEmpty) {
                    val subtitle = if (viewState.selectedCouponCategory == MyCouponCategory.ALL) {
                        stringResource(R.string.my_coupons_empty_state_all_subtitle)
                    } else null
                    PikEmptyView(
                        modifier = Modifier.fillMaxSize(),
                        title = viewState.selectedCouponCategory.emptyStateTitle(),
                        subtitle = subtitle,
                    )
                } else {
                    // This gap sits below the chip row and adds to the list's own 16.dp top
                    // padding.
                    Spacer(Modifier.height(24.dp))

                    // Coupons
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = safeNavigationBarPaddingValues(
                            top = 16.dp,
                            start = MaterialTheme.spacing.contentSpacing,
                            end = MaterialTheme.spacing.contentSpacing
                        ),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Items are passed without keys, so list entries are tracked by position.
                        items(
                            items = viewState.coupons
                        ) { couponItem ->
                            CouponListItem(
                                item = couponItem,
                                onStoreClick = onStoreClick,
                                onPikLogoClick = onPikLogoClick
                            )
                        }
                    }
                }

                // Handle Auth Error if any
                if (viewState.authException != null) onAuthException()

                // Handle View Error
                if (viewState.error != null) {
                    // The auth and view-error handling above and below is composed together with
                    // the empty view or list, not instead of it.
                    val error = viewState.error
                    ShowError(
                        errorMessage = error?.errorMessage,
                        positiveAction = error?.positiveAction,
                        negativeAction = error?.negativeAction
                    )
                }
            }
        }
    }
}
