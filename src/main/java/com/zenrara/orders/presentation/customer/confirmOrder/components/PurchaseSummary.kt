/*
 * Renders the order confirmation price breakdown from a UiPurchaseSummary whose amounts arrive as
 * ready-made strings. PurchaseSummary stacks rows drawn by PurchaseSummaryItem. Cart total,
 * delivery, VAT and the grand total always appear, and the other rows appear only when their
 * matching show flag is true. Colour marks the kind of row: negativeContent for delivery discount,
 * coupon, wallet and previous debt; positiveContent for cashback; primary for a prime-discounted
 * delivery and for the total. Nothing is held in state, so each recomposition reads the model
 * afresh.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.createOrder.data.UiPurchaseSummary

@Composable
internal fun PurchaseSummary(
    uiPurchaseSummary: UiPurchaseSummary,
) {
    // Background comes before padding in the chain, so the background colour also fills the 12dp
    // padded border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        PurchaseSummaryItem(
            title = stringResource(R.string.purchase_summary_cart_total),
            amount = uiPurchaseSummary.cartAmount
        )

        Spacer(Modifier.height(8.dp))

        // Each optional row keeps its 8dp spacer inside the same if, so a hidden row leaves no
        // empty gap behind.
        if (uiPurchaseSummary.showGiftWrappingFees) {
            PurchaseSummaryItem(
                title = stringResource(R.string.purchase_summary_gift_fees),
                amount = uiPurchaseSummary.giftWrappingFees
            )

            Spacer(Modifier.height(8.dp))
        }

        // When showPrimeDeliveryDiscount is true, the delivery amount turns primary and
        // originalDeliveryChargePrice is drawn struck through before it. For example, an original
        // price of "20" and a charge of "0" render as a crossed-out 20, a 4dp gap, then 0.
        PurchaseSummaryItem(
            title = stringResource(R.string.purchase_summary_delivery),
            amount = uiPurchaseSummary.deliveryCharges,
            amountColor = if (uiPurchaseSummary.showPrimeDeliveryDiscount)
                MaterialTheme.colorScheme.primary
            else MaterialTheme.colorScheme.onBackground,
            showOriginalPrice = uiPurchaseSummary.showPrimeDeliveryDiscount,
            originalPrice = uiPurchaseSummary.originalDeliveryChargePrice
        )
        Spacer(Modifier.height(8.dp))

        if (uiPurchaseSummary.showDeliveryDiscount) {
            PurchaseSummaryItem(
                title = stringResource(R.string.purchase_summary_delivery_discount),
                amount = uiPurchaseSummary.deliveryDiscount,
                amountColor = MaterialTheme.colorScheme.negativeContent
            )
            Spacer(Modifier.height(8.dp))
        }

        PurchaseSummaryItem(
            title = stringResource(R.string.purchase_summary_vat),
            amount = uiPurchaseSummary.vat
        )
        Spacer(Modifier.height(8.dp))

        // Coupon, wallet and previous-debt rows share negativeContent, so they look the same as
        // the delivery discount row.
        if (uiPurchaseSummary.showCouponDiscount) {
            PurchaseSummaryItem(
                title = stringResource(R.string.purchase_summary_coupon),
                amount = uiPurchaseSummary.couponDiscount,
                amountColor = MaterialTheme.colorScheme.negativeContent
            )
            Spacer(Modifier.height(8.dp))
        }

        if (uiPurchaseSummary.showWalletDiscount) {
            PurchaseSummaryItem(
                title = stringResource(R.string.purchase_summary_wallet),
                amount = uiPurchaseSummary.walletBalance,
                amountColor = MaterialTheme.colorScheme.negativeContent
            )
            Spacer(Modifier.height(8.dp))
        }

        // Cashback is the only row coloured positiveContent.
        if (uiPurchaseSummary.showCashback) {
            PurchaseSummaryItem(
                title = stringResource(R.string.purchase_summary_cashback),
                amount = uiPurchaseSummary.cashback,
                amountColor = MaterialTheme.colorScheme.positiveContent
            )
            Spacer(Modifier.height(8.dp))
        }

        if (uiPurchaseSummary.showPreviousDebt) {
            PurchaseSummaryItem(
                title = stringResource(R.string.purchase_summary_previous_debt),
                amount = uiPurchaseSummary.previousDebt,
                amountColor = MaterialTheme.colorScheme.negativeContent
            )
            Spacer(Modifier.height(8.dp))
        }

        // The divider is followed by two 8dp spacers, leaving 16dp above the total instead of the
        // usual 8dp.
        PikDivider(Modifier.fillMaxWidth())
        Spacer(Modifier.height(8.dp))
        Spacer(Modifier.height(8.dp))

        // The total row uses larger, extra-bold amount text. It shows the prime icon only for
        // prime orders.
        PurchaseSummaryItem(
            title = stringResource(R.string.purchase_summary_total_amount),
            titleStyle = MaterialTheme.typography.labelMedium,
            amount = uiPurchaseSummary.totalAmount,
            amountStyle = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.ExtraBold),
            amountColor = MaterialTheme.colorScheme.primary,
            showPrimeIcon = uiPurchaseSummary.isPrimeOrder
        )
        Spacer(Modifier.height(8.dp))
        // The tin value is passed as a format argument to the string resource, not appended to it.
        Text(
            text = stringResource(R.string.purchase_summary_tin, uiPurchaseSummary.tin),
            color = MaterialTheme.colorScheme.outlineVariant,
            style = MaterialTheme.typography.bodySmall
        )

    }
}

/**
 * Lays out one summary line: the title, an optional prime icon, a flexible gap, an optional
 * struck-through original price, then the amount. Defaults give a plain onBackground row, so
 * callers pass only what differs.
 */
@Composable
fun PurchaseSummaryItem(
    title: String,
    titleStyle: TextStyle = MaterialTheme.typography.bodyMedium,
    amount: String,
    amountStyle: TextStyle = MaterialTheme.typography.labelMedium,
    amountColor: Color = MaterialTheme.colorScheme.onBackground,
    showOriginalPrice: Boolean = false,
    originalPrice: String? = null,
    showPrimeIcon: Boolean = false,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onBackground,
            style = titleStyle
        )
        // The icon sits right after the title with an 8dp gap at a fixed 20dp size, so it stays on
        // the left side with the title.
        if (showPrimeIcon) {
            Spacer(Modifier.width(8.dp))
            LoadImage(
                modifier = Modifier.size(20.dp),
                model = com.zenrara.core.designSystem.R.drawable.ic_prime
            )
        }
        // The parent Column bounds the width, so this weighted spacer takes all the leftover
        // space. That pushes the prices to the right edge of every row, keeping amounts aligned in
        // one column.
        Spacer(Modifier.weight(1f))
        // The struck-through price reuses amountStyle so it matches the amount's size. A null
        // originalPrice shows as empty text, and originalPrice is ignored whenever
        // showOriginalPrice is false.
        if (showOriginalPrice) {
            Text(
                text = originalPrice ?: "",
                color = MaterialTheme.colorScheme.outline,
                style = amountStyle.copy(textDecoration = TextDecoration.LineThrough)
            )
            Spacer(Modifier.width(4.dp))
        }
        Text(
            text = amount, color = amountColor,
            style = amountStyle,
        )
    }
}
