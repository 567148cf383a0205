/*
 * Renders the customer order-details screen as a stateless composable driven by an
 * OrderDetailsState and callbacks. A scrolling column stacks status, gift, courier, delivery,
 * products, payment, purchase summary and cancel parts, most shown only when a flag or data is
 * present. Pay and reorder buttons slide over the bottom of an enclosing Box. User actions leave
 * through handleEvent or three dedicated lambdas, so all state changes happen outside this
 * composable.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikOutlinedButton
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.fadingEdge
import com.zenrara.orders.R
import com.zenrara.orders.domain.model.customer.OrderCustomerType
import com.zenrara.orders.domain.model.customer.OrderPaymentStatus
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsEvents
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsState
import com.zenrara.orders.presentation.customer.orderDetails.sections.DeliveryDetailsSection
import com.zenrara.orders.presentation.customer.orderDetails.sections.GiftSection
import com.zenrara.orders.presentation.customer.orderDetails.sections.LocalShippingSection
import com.zenrara.orders.presentation.customer.orderDetails.sections.OrderStatusSection
import com.zenrara.orders.presentation.customer.orderDetails.sections.PaymentSection
import com.zenrara.orders.presentation.customer.orderDetails.sections.ProductsAndNoteSection
import com.zenrara.orders.presentation.customer.orderDetails.sections.PurchaseSummarySection

/**
 * Changing the payment method and the two redeemable-code actions go out through their own
 * lambdas. Every other interaction is wrapped in an OrderDetailsEvents value.
 */
@Composable
internal fun OrderDetailsLayout(
    viewSate: OrderDetailsState,
    handleEvent: (OrderDetailsEvents) -> Unit,
    onChangePaymentMethod: () -> Unit,
    onShowRedemptionInstructionsClick: (String) -> Unit,
    onShowRedeemableCodeImageClick: (String) -> Unit,
) {
    // When data is null, the status, gift, courier, products and cancel parts are skipped.
    // Delivery, payment and purchase summary still render, using state fields and defaults.
    val orderDetailsData = viewSate.data
    // The fade is added only when a bottom button can cover the content. The gradient keeps the
    // background colour up to 80% of the height and turns transparent at the bottom edge.
    val edgeModifier = if (viewSate.showReorderButton || viewSate.showPaymentButton) {
        Modifier.fadingEdge(
            Brush.verticalGradient(
                0.8f to MaterialTheme.colorScheme.background,
                1.0f to Color.Transparent
            )
        )
    } else {
        Modifier
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The fade is applied outside verticalScroll, so it belongs to the viewport rather than
        // the scrolled content. The padding after verticalScroll pads the content itself, leaving
        // 58.dp plus the navigation bar inset below the last item so it can scroll clear of the
        // overlaid button.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .then(edgeModifier)
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(bottom = 58.dp),
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            // A null createdOn is shown as an empty date.
            orderDetailsData?.let { data ->
                OrderStatusSection(
                    orderNumber = data.orderId.toString(),
                    orderDate = data.createdOn ?: "",
                    orderStatus = data.orderCustomerStatus,
                    isGlobalShipping = data.orderCustomerType?.id == OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING,
                    showTrackOrderButton = viewSate.showTrackOrderButton,
                    rejectionReason = data.rejectionReason,
                    onProductClick = { handleEvent(OrderDetailsEvents.OnProductClicked(it)) },
                    onTrackOrderClicked = { handleEvent(OrderDetailsEvents.OnTrackOrderClicked) }
                )

                // Gift details appear only for gift orders whose status is still in progress. A
                // missing acceptance URL is passed as an empty string.
                if (data.isGiftOrder && data.orderCustomerStatus.orderState.inProgress) {
                    GiftSection(
                        orderStatus = data.orderCustomerStatus,
                        giftStatus = data.giftInfo?.status,
                        url = data.giftInfo?.giftAcceptanceUrl ?: ""
                    )
                }
            }

            // A true equality here implies orderDetailsData is non-null, so the reads below need
            // no safe call. Courier info needs both a global-shipping order and showCourierInfo.
            if (
                orderDetailsData?.orderCustomerType?.id == OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING &&
                orderDetailsData.showCourierInfo
            ) {
                LocalShippingSection(
                    courierName = orderDetailsData.courierName ?: "",
                    trackingNumber = orderDetailsData.trackingNumber ?: ""
                )
            }

            // This section follows a state flag rather than data, so it can render with an empty
            // scheduled time when data is null.
            if (viewSate.showDeliveryDetailsSection) {
                DeliveryDetailsSection(
                    deliveryAddress = viewSate.fullAddressText ?: "",
                    scheduledTime = orderDetailsData?.orderScheduledOn ?: "",
                    isGlobalShippingOrder = orderDetailsData?.orderCustomerType?.id == OrderCustomerType.ORDER_TYPE_GLOBAL_SHIPPING
                )
            }

            // Inside onProductClick, it is that callback's own parameter, which shadows the
            // product list bound by this let.
            orderDetailsData?.orderProductItems?.let {
                ProductsAndNoteSection(
                    products = it,
                    orderStatus = orderDetailsData.orderCustomerStatus,
                    orderNote = orderDetailsData.notes ?: "",
                    showOrderNote = orderDetailsData.showNotes,
                    isDigitalOrder = orderDetailsData.orderCustomerType?.id == OrderCustomerType.ORDER_TYPE_DIGITAL,
                    onProductClick = { handleEvent(OrderDetailsEvents.OnProductClicked(it)) },
                    onShowRedemptionInstructionsClick = onShowRedemptionInstructionsClick,
                    onShowRedeemableCodeImageClick = onShowRedeemableCodeImageClick
                )
            }

            // This section is always shown. With no data, the payment status is hidden and
            // defaults to WAITING. The change button follows showPaymentList, not
            // showPaymentButton.
            PaymentSection(
                paymentMethod = viewSate.selectedPaymentMethod,
                showChangePaymentButton = viewSate.showPaymentList,
                showPaymentStatus = orderDetailsData?.showPaymentStatus ?: false,
                paymentStatus = orderDetailsData?.payment?.paymentStatus
                    ?: OrderPaymentStatus.WAITING,
                onChangePaymentMethod = onChangePaymentMethod
            )

            // The summary comes from a state-side UI model, so it can appear even when data is
            // null.
            viewSate.uiPurchaseSummary?.let {
                PurchaseSummarySection(
                    uiPurchaseSummary = it,
                    showInvoiceButton = viewSate.showInvoiceButton,
                    onInvoiceClick = { handleEvent(OrderDetailsEvents.OnInvoiceClicked) }
                )
            }

            // Comparing with true hides the cancel action when either the order or the flag is
            // null.
            if (orderDetailsData?.canCancelOrder == true) {
                PikTextButton(
                    text = stringResource(R.string.order_action_cancel),
                    textStyle = MaterialTheme.typography.labelMedium.copy(
                        textDecoration = TextDecoration.Underline
                    ),
                    contentColor = MaterialTheme.colorScheme.negativeContent,
                    onClick = { handleEvent(OrderDetailsEvents.OnCancelOrderClick) }
                )
            }
        }
        // The lambda passes the full height as the starting offset, so the button enters from
        // below the bottom edge and leaves the same way.
        AnimatedVisibility(
            visible = viewSate.showPaymentButton,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it },
            exit = slideOutVertically { it }
        ) {
            PikMainButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .navigationBarsPadding()
                    .padding(bottom = 8.dp),
                text = stringResource(R.string.order_action_pay),
                enabled = viewSate.paymentButtonEnabled,
                isLoading = viewSate.paymentButtonLoading,
                onClick = { handleEvent(OrderDetailsEvents.OnPaymentButtonClicked) }
            )
        }
        AnimatedVisibility(
            visible = viewSate.showReorderButton,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it },
            exit = slideOutVertically { it }
        ) {
            // With no order id, the animated container has no content, since the reorder event
            // needs that id.
            orderDetailsData?.orderId?.let { orderId ->
                PikOutlinedButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .navigationBarsPadding()
                        .padding(bottom = 8.dp),
                    text = stringResource(R.string.order_action_reorder),
                    isLoading = viewSate.isReorderLoading,
                    onClick = { handleEvent(OrderDetailsEvents.OnReorderButtonClicked(orderId)) }
                )
            }
        }
    }
}
