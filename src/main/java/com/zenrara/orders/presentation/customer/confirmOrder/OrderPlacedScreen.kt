/*
 * Shows the screen a customer sees right after placing an order: a summary of the order, a button
 * to open its details and a row of more products from the same store. The first overload collects
 * the view model's state and sends it the order id each time the screen starts. It also turns each
 * navigation callback into a navigator call followed by a matching handled event. The second
 * overload only renders a given state and reports clicks through callbacks. A click on View order
 * details only sends an event; navigation happens once the state carries a navigateTo value, which
 * this code then acts on during composition.
 */
package com.zenrara.orders.presentation.customer.confirmOrder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.core.designSystem.components.PikAppBar
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.LifecycleDisposableEffect
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.toAdaptiveSize
import com.zenrara.core.ui.common.components.cardView.CardView
import com.zenrara.core.ui.common.components.product.Product
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.OrderNavigator
import com.zenrara.orders.presentation.customer.orderConfirmation.OrderConfirmationViewModel
import com.zenrara.orders.presentation.customer.orderConfirmation.data.OrderConfirmationEvents
import com.zenrara.orders.presentation.customer.orderConfirmation.data.OrderConfirmationViewState

/**
 * Stateful entry point that connects the view model's state and events to the stateless overload
 * below and to the navigator.
 */
@Composable
fun OrderPlacedScreen(
    navigator: OrderNavigator,
    viewModel: OrderConfirmationViewModel,
    orderId: Long?,
) {
    // Until the flow emits, the screen renders a default OrderConfirmationViewState, so the first
    // frame is drawn from that default.
    val state by viewModel.orderConfirmationState.collectAsState(initial = OrderConfirmationViewState())
    // ON_START fires on first display and again each time the screen returns to the foreground,
    // for example after coming back from a product, so the order id is sent again each time.
    LifecycleDisposableEffect { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            // A null orderId is sent as 0L rather than skipped, so the view model always receives
            // a SetOrderId event.
            viewModel.onEvent(
                OrderConfirmationEvents.SetOrderId(orderId ?: 0L)
            )
        }
    }
    // Each navigation lambda calls the navigator first and then sends the matching handled event,
    // so the view model hears about the navigation after it has been requested.
    OrderPlacedScreen(
        viewState = state,
        onBackClicked = {
            navigator.navigateBack()
        },
        handleEvent = viewModel::onEvent,
        onNavigateToOrderDetails = { orderId ->
            navigator.navigateToOrderDetails(
                orderId = orderId,
                fromCheckout = true
            )
            viewModel.onEvent(OrderConfirmationEvents.NavigateToOrderDetailsHandled)
        },
        onNavigateToBranch = { branchId ->
            navigator.navigateToStore(branchId)
            viewModel.onEvent(OrderConfirmationEvents.OnBranchClickHandled)
        },
        onNavigateToProduct = { branchId, integrationId ->
            if (integrationId.isNotBlank()) {
                // A blank integrationId skips navigation, but OnProductClickHandled is still sent
                // below, so a pending product navigation is acknowledged either way.
                navigator.navigateToProduct(
                    branchId = branchId,
                    productId = integrationId,
                    productType = ProductType.PHYSICAL
                )
            }
            viewModel.onEvent(OrderConfirmationEvents.OnProductClickHandled)
        }
    )
}

/**
 * Stateless overload that draws only from viewState and reports every action through the
 * callbacks, so it can be driven by any state value.
 */
@Composable
fun OrderPlacedScreen(
    viewState: OrderConfirmationViewState,
    onBackClicked: () -> Unit,
    handleEvent: (OrderConfirmationEvents) -> Unit,
    onNavigateToOrderDetails: (Long) -> Unit,
    onNavigateToBranch: (Long) -> Unit,
    onNavigateToProduct: (Long, String) -> Unit,
) {
    val scrollState = rememberScrollState()

    // This is the horizontal space not available to product cards: one content spacing on each
    // edge plus one item gap between two columns. It matches the LazyRow's contentPadding and
    // spacedBy below. For example, a 16dp content spacing and an 8dp item spacing give 16 * 2 + 8
    // = 40dp.
    val totalHorizontalPadding =
        MaterialTheme.spacing.contentSpacing * 2 + MaterialTheme.spacing.itemSpacing
    // The result is the width each product card gets in the row further down.
    val containerWidth = LocalConfiguration.current.toAdaptiveSize(
        columns = 2,
        totalHorizontalPadding = totalHorizontalPadding
    )

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The app bar has an empty title and only supplies the back arrow, which calls
        // onBackClicked.
        PikAppBar(title = "", showNavigationBarIcon = true, onNavigationIconClick = onBackClicked)

        Column(
            Modifier
                .weight(1f)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only the first matching branch runs. Loading wins over an error, an error wins over
            // any pending navigation, and at most one navigation callback is called per
            // composition. These callbacks run during composition, so they fire again on any
            // recomposition until the state no longer holds that navigateTo value.
            when {
                viewState.isLoading -> ShowLoadingIndicator()
                viewState.error != null -> ShowError(
                    errorMessage = viewState.error?.errorMessage,
                    positiveAction = viewState.error?.positiveAction,
                    negativeAction = viewState.error?.negativeAction
                )

                // The !! repeats the null check just made on the same property, since the code
                // reads it again rather than using a smart-cast local.
                viewState.navigateToOrderDetails != null -> onNavigateToOrderDetails(viewState.navigateToOrderDetails!!)
                viewState.navigateToBranch != null -> onNavigateToBranch(viewState.navigateToBranch!!)
                viewState.navigateToProduct != null -> {
                    // The pair's first value is passed as the branch id and its second as the
                    // product's integration id, matching the (Long, String) callback.
                    onNavigateToProduct(viewState.navigateToProduct!!.first, viewState.navigateToProduct!!.second)
                }
            }
            // This block sits outside the when above, so the order summary is also drawn below a
            // loading indicator or error whenever data is present.
            viewState.data?.let { data ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Order Placed Title and branch Logo
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(
                                text = stringResource(R.string.lbl_order_placed),
                                style = MaterialTheme.typography.titleSmall,
                                color = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.fillMaxWidth()
                            )
                            // The order id is formatted into the order number string resource.
                            Text(
                                text = stringResource(R.string.pik_order_number, data.orderId),
                                style = MaterialTheme.typography.bodyLarge,
                                color = MaterialTheme.colorScheme.outlineVariant,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                        // The store logo is drawn as a fixed 52 by 52 dp card to the right of the
                        // title column, which takes the remaining width.
                        CardView(
                            imageUrl = data.storeLogoUrl,
                            width = 52.dp,
                            height = 52.dp
                        )
                    }
                    // Deliver  To
                    if (viewState.showDeliveryDetailsSection) {
                        // The delivery address appears only when the state's flag is set, and a
                        // null address text shows as an empty line.
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(
                                text = stringResource(R.string.lbl_deliver_to),
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.outlineVariant,
                                modifier = Modifier.fillMaxWidth()
                            )
                            Text(
                                text = viewState.fullAddressText.orEmpty(),
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                    // Order Total
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The total is shown exactly as the string data.totalAmount holds, with no
                        // formatting here.
                        Text(
                            text = stringResource(R.string.lbl_order_total),
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.outlineVariant,
                            modifier = Modifier.fillMaxWidth()
                        )
                        // The total amount is drawn under its label in the primary colour.
                        Text(
                            text = data.totalAmount,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    // Screen CTA button
                    PikTextButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            handleEvent(OrderConfirmationEvents.OnNavigateToOrderDetails)
                        }
                    ) {
                        // The button above only sends OnNavigateToOrderDetails; navigation happens
                        // later, when the state carries navigateToOrderDetails and the when block
                        // calls the callback.
                        Text(text = stringResource(R.string.lbl_view_order_details))
                    }
                }
            }
            // "More from branch" Section
            PikDivider(thickness = 12.dp)
            // The divider above is drawn even when products is null; only the heading and row
            // depend on this list. Without data, the heading gets an empty store name.
            viewState.products?.let { products ->
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(
                        text = stringResource(
                            R.string.lbl_more_from_store,
                            viewState.data?.storeName.orEmpty()
                        ),
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                    )

                    // The contentPadding and spacedBy values here are the same ones summed in
                    // totalHorizontalPadding. Together with containerWidth, this makes about two
                    // cards fit across the screen.
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = MaterialTheme.spacing.contentSpacing),
                        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing)
                    ) {
                        // A card click calls onNavigateToProduct directly instead of going through
                        // the view model. A favorite click instead sends OnProductToggleWishlist
                        // with the product's integration id and branch id, and isWishlistLoading
                        // shows progress on that card.
                        items(products) { product ->
                            Product(
                                productName = product.name,
                                price = product.productPrice,
                                imageUrl = product.imageUrl,
                                isFavorite = product.isFavorite,
                                showFavorite = product.showFavorite,
                                hasDiscount = product.isDiscount,
                                discountLabel = product.discountLabel,
                                originalPrice = product.originalPrice,
                                isSoldOut = product.soldOut,
                                isLoading = product.isWishlistLoading,
                                modifier = Modifier.width(containerWidth),
                                subtitle = product.branch.storeName,
                                aspectRatio = 1f,
                                onProductClick = {
                                    onNavigateToProduct(
                                        product.branch.id, product.integrationId
                                    )
                                },
                                onFavoriteClick = {
                                    handleEvent(
                                        OrderConfirmationEvents.OnProductToggleWishlist(
                                            product.integrationId, product.branch.id
                                        )
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
