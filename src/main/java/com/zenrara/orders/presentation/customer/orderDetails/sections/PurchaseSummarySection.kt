/*
 * Renders an order's purchase summary as a titled card of labelled amount rows, all read from one
 * UiPurchaseSummary. The cart total, delivery and VAT rows always appear. Gift wrapping, delivery
 * discount, coupon, wallet, cashback and previous debt rows appear only when their matching show
 * flag is set. After the rows come a divider, the emphasised total, the TIN line and an optional
 * underlined invoice link that reports taps back through a callback. The composable keeps no state
 * of its own and redraws entirely from its arguments.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikCard
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.theme.bodyExtraSmall
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.theme.titleExtraSmall
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.confirmOrder.components.PurchaseSummaryItem
import com.zenrara.orders.presentation.customer.createOrder.data.UiPurchaseSummary

/**
 * The caller decides whether the invoice link is shown and owns what happens when it is tapped;
 * this composable only forwards the click.
 */
@Composable
fun PurchaseSummarySection(
	uiPurchaseSummary: UiPurchaseSummary,
	showInvoiceButton: Boolean,
	onInvoiceClick: () -> Unit,
) {
	// The outer column spaces only the heading and the card by the theme's itemVerticalSpacing.
	// The inner column uses Arrangement.Top with no gap, so the rows rely on explicit spacers
	// instead.
	Column(
		modifier = Modifier,
		verticalArrangement = Arrangement.spacedBy(
			MaterialTheme.spacing.itemVerticalSpacing
		),
		horizontalAlignment = Alignment.Start
	) {

		Text(
			text = stringResource(R.string.lbl_purchase_summary),
			modifier = Modifier
				.padding(
					horizontal = MaterialTheme.spacing.contentSpacing
				),
			style = MaterialTheme.typography.titleExtraSmall,
			color = MaterialTheme.colorScheme.onBackground
		)

		// animateContentSize lets the card's height animate when optional rows or the invoice link
		// appear or disappear between recompositions.
		PikCard(
			modifier = Modifier
				.animateContentSize()
				.fillMaxWidth()
				.padding(
					horizontal = MaterialTheme.spacing.contentSpacing
				),
			padding = PaddingValues(
				all = MaterialTheme.spacing.contentSpacing
			),
		) {
			Column(
				modifier = Modifier.fillMaxWidth(),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				PurchaseSummaryItem(
					title = stringResource(R.string.purchase_summary_cart_total),
					amount = uiPurchaseSummary.cartAmount,
				)

				// One shared gap value keeps every row separation equal.
				val spacing = 8.dp

				Spacer(modifier = Modifier.height(spacing))

				// Each optional row brings its own trailing spacer, so a hidden row leaves no
				// extra gap behind it.
				if (uiPurchaseSummary.showGiftWrappingFees) {
					PurchaseSummaryItem(
						title = stringResource(R.string.purchase_summary_gift_fees),
						amount = uiPurchaseSummary.giftWrappingFees
					)

					Spacer(modifier = Modifier.height(spacing))
				}

				PurchaseSummaryItem(
					title = stringResource(R.string.purchase_summary_delivery),
					amount = uiPurchaseSummary.deliveryCharges,
					amountColor = if (uiPurchaseSummary.showPrimeDeliveryDiscount) {
						MaterialTheme.colorScheme.primary
					} else {
						MaterialTheme.colorScheme.onBackground
					},
					showOriginalPrice = uiPurchaseSummary.showPrimeDeliveryDiscount,
					originalPrice = uiPurchaseSummary.originalDeliveryChargePrice,
				)

				Spacer(modifier = Modifier.height(spacing))

				// Deductions such as this one use negativeContent, while cashback below uses
				// positiveContent.
				if (uiPurchaseSummary.showDeliveryDiscount) {
					PurchaseSummaryItem(
						title = stringResource(R.string.purchase_summary_delivery_discount),
						amount = uiPurchaseSummary.deliveryDiscount,
						amountColor = MaterialTheme.colorScheme.negativeContent
					)

					Spacer(modifier = Modifier.height(spacing))
				}

				PurchaseSummaryItem(
					title = stringResource(R.string.purchase_summary_vat),
					amount = uiPurchaseSummary.vat,
				)

				Spacer(modifier = Modifier.height(spacing))

				if (uiPurchaseSummary.showCouponDiscount) {
					PurchaseSummaryItem(
						title = stringResource(R.string.purchase_summary_coupon),
						amount = uiPurchaseSummary.couponDiscount,
						amountColor = MaterialTheme.colorScheme.negativeContent,
					)

					Spacer(modifier = Modifier.height(spacing))
				}

				if (uiPurchaseSummary.showWalletDiscount) {
					PurchaseSummaryItem(
						title = stringResource(R.string.purchase_summary_wallet),
						amount = uiPurchaseSummary.walletBalance,
						amountColor = MaterialTheme.colorScheme.negativeContent
					)

					Spacer(modifier = Modifier.height(spacing))
				}

				// Cashback is the only adjustment row coloured with positiveContent.
				if (uiPurchaseSummary.showCashback) {
					PurchaseSummaryItem(
						title = stringResource(R.string.purchase_summary_cashback),
						amount = uiPurchaseSummary.cashback,
						amountColor = MaterialTheme.colorScheme.positiveContent
					)

					Spacer(modifier = Modifier.height(spacing))
				}

				if (uiPurchaseSummary.showPreviousDebt) {
					PurchaseSummaryItem(
						title = stringResource(R.string.purchase_summary_previous_debt),
						amount = uiPurchaseSummary.previousDebt,
						amountColor = MaterialTheme.colorScheme.negativeContent
					)

					Spacer(modifier = Modifier.height(spacing))
				}

				// This spacer follows the previous row's trailing spacer, so the gap above the
				// divider is 8.dp + 8.dp = 16.dp, while the gap below it is 8.dp.
				Spacer(modifier = Modifier.height(spacing))
				PikDivider(
					modifier = Modifier.fillMaxWidth()
				)

				Spacer(modifier = Modifier.height(spacing))

				// The title and amount share the titleExtraSmall style, and the prime icon shows
				// only when isPrimeOrder is true.
				PurchaseSummaryItem(
					title = stringResource(R.string.purchase_summary_total_amount),
					titleStyle = MaterialTheme.typography.titleExtraSmall,
					amount = uiPurchaseSummary.totalAmount,
					amountStyle = MaterialTheme.typography.titleExtraSmall,
					amountColor = MaterialTheme.colorScheme.primary,
					showPrimeIcon = uiPurchaseSummary.isPrimeOrder
				)

				Spacer(modifier = Modifier.height(spacing))

				// The tin value is passed as the format argument of the string resource rather
				// than being appended to it.
				Text(
					text = stringResource(R.string.purchase_summary_tin, uiPurchaseSummary.tin),
					style = MaterialTheme.typography.bodyExtraSmall,
					color = MaterialTheme.colorScheme.outline
				)

				// The spacer sits inside the branch, so without the invoice link the card ends
				// directly at the TIN line with no trailing gap.
				if (showInvoiceButton) {
					Spacer(modifier = Modifier.height(spacing))
					Text(
						text = stringResource(R.string.order_invoice),
						color = MaterialTheme.colorScheme.primary,
						style = MaterialTheme.typography.labelMedium.copy(
							textDecoration = TextDecoration.Underline
						),
						modifier = Modifier.clickable { onInvoiceClick() }
					)
				}
			}
		}
	}
}
