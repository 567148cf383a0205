/*
 * Draws the products card of a customer's order details screen. It shows a heading, then either a
 * list of physical products or one digital product, and the order note beneath them when
 * requested. ProductsAndNoteSection picks the branch from isDigitalOrder and hands the products to
 * ProductItem or DigitalProductItem, passing the caller's click callbacks straight through.
 * DigitalProductItem keeps three local copied flags, one each for code, PIN and URL. Each copy
 * handler writes its value to the system clipboard and sets its flag, which switches the matching
 * copy icon until a keyed effect clears the flag. Below the product name, the digital item shows a
 * loading row while the order is in progress, the redeemable values when the state is not
 * unsuccessful, and a timed-out row otherwise, including when the state is null.
 */
package com.zenrara.orders.presentation.customer.orderDetails.sections

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.zenrara.core.designSystem.R as DesignR
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikCard
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.components.PikOutlinedButton
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.orders.R
import com.zenrara.orders.domain.model.customer.OrderCustomerStatus
import com.zenrara.orders.presentation.customer.orderDetails.inProgress
import com.zenrara.orders.presentation.customer.orderDetails.isUnsuccessful
import com.zenrara.orders.presentation.customer.orders.data.UiOrderItem
import kotlinx.coroutines.delay

/**
 * Takes all data as parameters and sends every user action out through the three callbacks. For
 * physical orders every product is drawn; for digital orders only the first is used. An empty list
 * therefore yields the heading and an empty card, plus the note when showOrderNote is true.
 * orderNote is shown as given, with no blank check, so its visibility depends only on
 * showOrderNote.
 */
@Composable
fun ProductsAndNoteSection(
    products: List<UiOrderItem.UiOrderProductItem>,
    orderStatus: OrderCustomerStatus?,
    orderNote: String,
    showOrderNote: Boolean,
    isDigitalOrder: Boolean,
    onProductClick: (product: UiOrderItem.UiOrderProductItem) -> Unit,
    onShowRedemptionInstructionsClick: (String) -> Unit,
    onShowRedeemableCodeImageClick: (String) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing)
    ) {
        // Chooses between two heading strings by order type; the digital branch uses
        // lbl_product_title because only one product is drawn for it.
        Text(
            text = stringResource(
                if (isDigitalOrder) R.string.lbl_product_title
                else R.string.lbl_products_title
            ),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.padding(
                horizontal = MaterialTheme.spacing.contentSpacing
            )
        )
        // animateContentSize animates the card's height when its content changes size, for example
        // when a digital item's body swaps from the loading row to the redeemable values.
        PikCard(
            padding = PaddingValues(
                all = MaterialTheme.spacing.contentSpacing
            ),
            modifier = Modifier
                .animateContentSize()
                .fillMaxWidth()
                .padding(
                    horizontal = MaterialTheme.spacing.contentSpacing
                )
        ) {
            Column(Modifier.fillMaxWidth()) {
                // Children are spaced 12dp apart, and that gap also falls between the last product
                // and the note Spacer. The note row therefore starts 12dp + 8dp = 20dp below the
                // products, before its own 8dp vertical padding.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    if (isDigitalOrder) {
                        // firstOrNull makes an empty list draw nothing instead of throwing; any
                        // products after the first are not shown for digital orders.
                        products.firstOrNull()?.let {
                            // The wrapper lambda passes this same product to onProductClick, so
                            // the caller receives the item that was drawn.
                            DigitalProductItem(
                                item = it,
                                status = orderStatus,
                                onClick = { onProductClick(it) },
                                onShowRedemptionInstructionsClick = onShowRedemptionInstructionsClick,
                                onShowRedeemableCodeImageClick = onShowRedeemableCodeImageClick
                            )
                        }
                    } else {
                        products.forEachIndexed { index, product ->
                            ProductItem(
                                item = product,
                                onClick = { onProductClick(product) }
                            )
                            // Draws a divider after every item except the last. With three
                            // products, dividers follow indices 0 and 1 only, and a single product
                            // gets none.
                            if (index != products.lastIndex) {
                                PikDivider(thickness = 0.5.dp)
                            }
                        }
                    }
                    if (showOrderNote) {
                        // Adds 8dp on top of the column's 12dp spacing, separating the note from
                        // the product block.
                        Spacer(Modifier.height(8.dp))
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // contentDescription is a fixed English literal rather than a string
                            // resource, so it is not localised.
                            Icon(
                                painter = painterResource(DesignR.drawable.ic_add_note),
                                contentDescription = "Note icon",
                                tint = MaterialTheme.colorScheme.outlineVariant
                            )
                            Text(
                                text = orderNote,
                                color = MaterialTheme.colorScheme.outlineVariant,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One row per physical product: a fixed-size image, a text column taking the remaining width, then
 * a price column at its natural width. The whole row is clickable without a ripple, and the tap
 * goes unchanged to onClick.
 */
@Composable
private fun ProductItem(item: UiOrderItem.UiOrderProductItem, onClick: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable { onClick() }
    ) {
        // background is applied before clip, but it draws with its own rounded shape, so the
        // surface colour is rounded either way; clip then trims the image content. The image is
        // always 100 by 110 dp, whatever the size of its source.
        LoadImage(
            item.imageUrl, Modifier
                .background(
                    MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp)
                )
                .clip(RoundedCornerShape(8.dp))
                .size(
                    width = 100.dp, height = 110.dp
                )
        )
        // weight(1f) gives this column whatever width is left after the unweighted image and price
        // column are measured. Long names therefore wrap here instead of pushing the price off the
        // row.
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = item.name,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelMedium
            )
            // Skips the variant line when variantName is empty or only whitespace, so items
            // without variants take less height.
            if (item.variantName.isNotBlank()) {
                Text(
                    text = item.variantName,
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The quantity is passed as a format argument to a string resource, so the surrounding
            // wording comes from resources.
            Text(
                text = stringResource(
                    R.string.order_details_product_quantity,
                    item.quantity
                ),
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Column {
            // With a discount, unitPrice is shown in the negative content colour with
            // originalPrice struck through beneath it. Without a discount, only unitPrice appears,
            // in the muted outlineVariant colour.
            if (item.isDiscount) {
                Text(
                    text = item.unitPrice,
                    color = MaterialTheme.colorScheme.negativeContent,
                    style = MaterialTheme.typography.labelMedium
                )
                Text(
                    text = item.originalPrice,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        textDecoration = TextDecoration.LineThrough
                    )
                )
            } else {
                Text(
                    text = item.unitPrice,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}

/**
 * Draws a single digital product. The image and name are always shown; the expiry line and the
 * block below depend on the order state held in status. The three copied flags are remembered
 * locally, so they start as false whenever this composable enters composition, and each one drives
 * only its own copy icon.
 */
@Composable
private fun DigitalProductItem(
    item: UiOrderItem.UiOrderProductItem,
    status: OrderCustomerStatus?,
    onClick: () -> Unit,
    onShowRedemptionInstructionsClick: (String) -> Unit,
    onShowRedeemableCodeImageClick: (String) -> Unit
) {
    // Captured during composition so the click handlers below can reach the clipboard service
    // later.
    val context = LocalContext.current
    var isCodeCopied by remember { mutableStateOf(false) }
    var isPinCopied by remember { mutableStateOf(false) }
    var isUrlCopied by remember { mutableStateOf(false) }

    // Each "copied" flag falls back to false two seconds after being set.
    LaunchedEffect(isCodeCopied) {
        // The effect is keyed on the flag, so it restarts only when the value changes. Setting the
        // flag to true while it is already true does not restart the delay, so a second tap within
        // the two seconds does not lengthen the checked state. A run with false does nothing.
        if (isCodeCopied) {
            delay(2000)
            isCodeCopied = false
        }
    }
    LaunchedEffect(isPinCopied) {
        if (isPinCopied) {
            delay(2000)
            isPinCopied = false
        }
    }
    LaunchedEffect(isUrlCopied) {
        if (isUrlCopied) {
            delay(2000)
            isUrlCopied = false
        }
    }

    // Looks up the clipboard on every click, and the safe call skips setPrimaryClip when the
    // lookup returns null. The first newPlainText argument is only the clip's label; the copied
    // text is redeemableCode. Setting isCodeCopied starts the reset effect above.
    val onCopyCodeClick = {
        val clipboard =
            ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("Copied to clipboard!", item.redeemableCode)
        clipboard?.setPrimaryClip(clip)
        isCodeCopied = true
    }

    // Same steps as the code handler, but it copies redeemablePin and sets only isPinCopied, so
    // the code and URL icons are unaffected.
    val onCopyPinClick = {
        val clipboard =
            ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("Copied to clipboard!", item.redeemablePin)
        clipboard?.setPrimaryClip(clip)
        isPinCopied = true
    }

    // Copies redeemableUrl and sets only isUrlCopied, which starts its own two-second reset.
    val onCopyUrlClick = {
        val clipboard =
            ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("Copied to clipboard!", item.redeemableUrl)
        clipboard?.setPrimaryClip(clip)
        isUrlCopied = true
    }

    // animateContentSize smooths height changes as the status block swaps between the loading,
    // values and timed-out layouts.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemVerticalSpacing)
    ) {
        // Here size comes before clip and background, so the surface colour is clipped to the
        // rounded corners together with the image. FillBounds stretches the image to exactly 100
        // by 110 dp, ignoring its aspect ratio. Only the image, not the whole item, forwards taps
        // to onClick.
        LoadImage(
            item.imageUrl,
            Modifier
                .size(
                    width = 100.dp, height = 110.dp
                )
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surface)
                .align(Alignment.CenterHorizontally)
                .noRippleClickable {
                    onClick()
                },
            contentScale = ContentScale.FillBounds,
        )
        Text(
            text = item.name,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        // The target is true only when an order state exists and isUnsuccessful() returns false
        // for it; a null status or null orderState gives false. In the false case an empty string
        // is still rendered, so the Text keeps its place and the fade runs between the expiry text
        // and a blank line. An in-progress state that is not unsuccessful already shows the expiry
        // here while the loading row is visible below.
        AnimatedContent(
            targetState = status?.orderState?.let { it.isUnsuccessful().not() } ?: false,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            contentAlignment = Alignment.Center,
            label = "order status animation",
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
        ) { isVisible ->
            Text(
                text = if (isVisible) stringResource(
                    R.string.digital_cards_valid_to,
                    item.redeemableCodeExpiryDate
                ) else "",
                color = MaterialTheme.colorScheme.outlineVariant,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
        }
        // The lambda parameter named status is the order state and shadows the function's status
        // argument, so every check inside tests orderState. Cases are tried in order: inProgress,
        // then not unsuccessful, then everything else. A null state reaches the timed-out row,
        // because null?.inProgress == true and null?.isUnsuccessful() == false both evaluate to
        // false. tween(1000) makes each swap a one-second fade.
        Crossfade(
            targetState = status?.orderState,
            label = "order status animation",
            animationSpec = tween(1000)
        ) { status ->
            if (status?.inProgress == true) {
                // Loading row: a label and a 16dp indicator, centred in a 40dp rounded surface bar
                // with the same styling as the value rows below.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(
                            RoundedCornerShape(8.dp)
                        )
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(horizontal = 8.dp, vertical = 10.dp)
                ) {
                    Text(
                        text = stringResource(R.string.lbl_retrieve_code_loading),
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.labelMedium,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.width(8.dp))
                    PikLoadingIndicator(Modifier.size(16.dp))
                }
            } else {
                // Comparing with false instead of negating keeps a null state out of this branch.
                // Only a non-null state for which isUnsuccessful() returns false shows the values;
                // all other states show the timed-out row.
                if (status?.isUnsuccessful() == false) {
                    // Each block below tests its own field independently, so any mix of code, PIN,
                    // URL, code image and instructions may appear. If every field is blank or "-",
                    // this column is empty.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(
                            MaterialTheme.spacing.itemVerticalSpacing
                        ),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // "-" marks a value that is not available.
                        if (item.redeemableCode.isNotBlank() && item.redeemableCode != "-") {
                            Column {
                                // The field label sits centred above its value bar; the PIN and
                                // URL blocks repeat this layout with their own strings.
                                Text(
                                    text = stringResource(R.string.digital_cards_voucher_code),
                                    color = MaterialTheme.colorScheme.outlineVariant,
                                    style = MaterialTheme.typography.bodyMedium,
                                    modifier = Modifier.align(Alignment.CenterHorizontally)
                                )
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Center,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(40.dp)
                                        .clip(
                                            RoundedCornerShape(8.dp)
                                        )
                                        .background(MaterialTheme.colorScheme.surface)
                                        .padding(horizontal = 8.dp, vertical = 10.dp)
                                ) {
                                    // weight(1f) lets the value take all width not used by the
                                    // fixed spacers, divider and copy icon on the right. The 32dp
                                    // start padding shifts where the centred text sits within that
                                    // space, and the overflow setting is Ellipsis for long values.
                                    Text(
                                        text = item.redeemableCode,
                                        color = MaterialTheme.colorScheme.onBackground,
                                        style = MaterialTheme.typography.labelMedium,
                                        textAlign = TextAlign.Center,
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = 32.dp)
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    VerticalDivider(
                                        modifier = Modifier.height(24.dp),
                                        color = MaterialTheme.colorScheme.border
                                    )
                                    Spacer(Modifier.width(8.dp))

                                    // The lambda parameter shadows the outer isCodeCopied, so
                                    // CopyCodeIcon gets the value being faded to. When the reset
                                    // effect sets the flag back to false, the icon switches back
                                    // over one second.
                                    Crossfade(
                                        targetState = isCodeCopied,
                                        label = "copy animation",
                                        animationSpec = tween(1000)
                                    ) { isCodeCopied ->
                                        CopyCodeIcon(
                                            checked = isCodeCopied,
                                            onCopyCodeClick = onCopyCodeClick
                                        )
                                    }
                                }
                            }
                        }
                        // Mirrors the code block but reads redeemablePin and uses isPinCopied with
                        // onCopyPinClick, so its copied state runs separately from the code's.
                        if (item.redeemablePin.isNotBlank() && item.redeemablePin != "-") {
                            Column {
                                Text(
                                    text = stringResource(R.string.digital_cards_pin),
                                    color = MaterialTheme.colorScheme.outlineVariant,
                                    style = MaterialTheme.typography.bodyMedium,
                                    modifier = Modifier.align(Alignment.CenterHorizontally)
                                )
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Center,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(40.dp)
                                        .clip(
                                            RoundedCornerShape(8.dp)
                                        )
                                        .background(MaterialTheme.colorScheme.surface)
                                        .padding(horizontal = 8.dp, vertical = 10.dp)
                                ) {
                                    Text(
                                        text = item.redeemablePin,
                                        color = MaterialTheme.colorScheme.onBackground,
                                        style = MaterialTheme.typography.labelMedium,
                                        textAlign = TextAlign.Center,
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = 32.dp)
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    VerticalDivider(
                                        modifier = Modifier.height(24.dp),
                                        color = MaterialTheme.colorScheme.border
                                    )
                                    Spacer(Modifier.width(8.dp))

                                    // Same one-second crossfade as the code icon, driven only by
                                    // isPinCopied.
                                    Crossfade(
                                        targetState = isPinCopied,
                                        label = "copy animation",
                                        animationSpec = tween(1000)
                                    ) { isPinCopied ->
                                        CopyPinIcon(
                                            checked = isPinCopied,
                                            onCopyPinClick = onCopyPinClick
                                        )
                                    }
                                }
                            }
                        }
                        // The URL is shown as plain text with no click handler of its own; copying
                        // goes only through the icon, and nothing here opens it.
                        if (item.redeemableUrl.isNotBlank() && item.redeemableUrl != "-") {
                            Column {
                                Text(
                                    text = stringResource(R.string.digital_cards_url),
                                    color = MaterialTheme.colorScheme.outlineVariant,
                                    style = MaterialTheme.typography.bodyMedium,
                                    modifier = Modifier.align(Alignment.CenterHorizontally)
                                )
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Center,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(40.dp)
                                        .clip(
                                            RoundedCornerShape(8.dp)
                                        )
                                        .background(MaterialTheme.colorScheme.surface)
                                        .padding(horizontal = 8.dp, vertical = 10.dp)
                                ) {
                                    Text(
                                        text = item.redeemableUrl,
                                        color = MaterialTheme.colorScheme.onBackground,
                                        style = MaterialTheme.typography.labelMedium,
                                        textAlign = TextAlign.Center,
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = 32.dp)
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    VerticalDivider(
                                        modifier = Modifier.height(24.dp),
                                        color = MaterialTheme.colorScheme.border
                                    )
                                    Spacer(Modifier.width(8.dp))

                                    // Driven only by isUrlCopied, which the URL handler sets and
                                    // its own effect clears after two seconds.
                                    Crossfade(
                                        targetState = isUrlCopied,
                                        label = "copy animation",
                                        animationSpec = tween(1000)
                                    ) { isUrlCopied ->
                                        CopyUrlIcon(
                                            checked = isUrlCopied,
                                            onCopyUrlClick = onCopyUrlClick
                                        )
                                    }
                                }
                            }
                        }
                        // The whole row is tappable without a ripple. The same redeemableCodeImage
                        // string that is loaded below is passed unchanged to
                        // onShowRedeemableCodeImageClick.
                        if (item.redeemableCodeImage.isNotBlank() && item.redeemableCodeImage != "-") {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(
                                    MaterialTheme.spacing.contentSpacing
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .noRippleClickable {
                                        onShowRedeemableCodeImageClick(item.redeemableCodeImage)
                                    }
                            ) {
                                // As the only child of the row, this weighted image gets all of
                                // the row's width.
                                LoadImage(
                                    item.redeemableCodeImage,
                                    Modifier.weight(0.9f)
                                )
                            }
                        }
                        // The button appears only when instructions are present, and the
                        // instructions string goes unchanged to the caller's callback.
                        if (item.redemptionInstructions.isNotBlank() && item.redemptionInstructions != "-") {
                            PikOutlinedButton(
                                text = stringResource(R.string.digital_cards_redemption_instructions),
                                onClick = {
                                    onShowRedemptionInstructionsClick(item.redemptionInstructions)
                                }
                            )
                        }
                    }
                } else {
                    // Shown when the state is unsuccessful or null. It uses the same 40dp rounded
                    // surface bar as the loading and value rows, so swapping between them keeps
                    // the layout steady.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .clip(
                                RoundedCornerShape(8.dp)
                            )
                            .background(MaterialTheme.colorScheme.surface)
                            .padding(horizontal = 8.dp, vertical = 10.dp)
                    ) {
                        // weight(1f) stretches the text across the row so TextAlign.Center centres
                        // the timed-out message within the full width.
                        Text(
                            text = stringResource(R.string.order_details_status_timed_out),
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.labelMedium,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        }
    }
}
