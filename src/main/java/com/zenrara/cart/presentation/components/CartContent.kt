/*
 * Renders a scrollable, paginated list of shopping carts, one card per cart, followed by an empty,
 * error or loading item chosen from the pagination load state. CartContent owns the list scroll
 * state and calls onLoadMore when the list reaches the bottom. It passes each UiCartItem to
 * CartItem, which lays out the store header, checkout warning, product rows, note field,
 * free-delivery progress and checkout button. CartProducts and AddNoteView draw the rows and the
 * note field inside that card. No cart data is held or changed here: every tap goes up through the
 * callbacks, tagged with the cart id, cart type or whole cart item the caller needs. Digital carts
 * hide the branch status, note field, quantity controls and product menu.
 */
package com.zenrara.cart.presentation.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenrara.cart.R
import com.zenrara.cart.domain.model.Cart.CartType
import com.zenrara.cart.presentation.data.UiCartItem
import com.zenrara.cart.presentation.data.UiCartProductItem
import com.zenrara.cart.presentation.data.UiProductItem
import com.zenrara.core.designSystem.R as DesignSystemR
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikTextField
import com.zenrara.core.designSystem.theme.borderActive
import com.zenrara.core.designSystem.theme.disabledContent
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContainer
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.theme.warningContainer
import com.zenrara.core.designSystem.theme.warningContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.ui.common.isAtBottom
import com.zenrara.core.ui.common.onEmpty
import com.zenrara.core.ui.common.onError
import com.zenrara.core.ui.common.onLoading
import com.zenrara.core.ui.common.components.cardView.CardView
import com.zenrara.core.utilities.view.PaginationState

/**
 * Top-level cart screen body. It turns the flat callbacks from the caller into per-cart callbacks
 * for CartItem, and adds the empty-state product suggestions and wishlist options when no carts
 * are loaded.
 */
@Composable
fun CartContent(
    cartsState: PaginationState<UiCartItem>,
    onLoadMore: () -> Unit,
    onBranchClick: (storeId: Long, cartType: CartType) -> Unit,
    onProductClick: (product: UiCartProductItem, cartType: CartType) -> Unit,
    onCheckoutClick: (uiCartItem: UiCartItem) -> Unit,
    onClearCartClick: (uiCartItem: UiCartItem) -> Unit = {},
    onProductDelete: (cartId: Long, cartItemId: Long) -> Unit,
    onProductIncrease: (uiCartProductItem: UiCartProductItem) -> Unit,
    onProductDecrease: (uiCartProductItem: UiCartProductItem) -> Unit,
    onNoteValueChange: (cartId: Long, note: String) -> Unit,
    onProductInfoClicked: (uiCartProductItem: UiCartProductItem, uiCartItem: UiCartItem) -> Unit,
    onStartShoppingClick: () -> Unit,
    showProducts: Boolean,
    productsTitle: String,
    products: List<UiProductItem>,
    onEmptyCartProductClick: (productId: String, storeId: Long) -> Unit,
    onFavoriteToggle: (productId: String, storeId: Long) -> Unit,
    showWishlist: Boolean,
    onViewAllWishlistProductsClick: () -> Unit,
) {
    // The list state is remembered so the scroll position survives recomposition, and isAtBottom
    // is derived from it for pagination.
    val listState = rememberLazyListState()
    val atBottom = listState.isAtBottom()

    // Keying the effect on atBottom restarts it only when that value changes, so onLoadMore runs
    // once each time the list reaches the bottom, not on every recomposition while it stays there.
    LaunchedEffect(atBottom) {
        if (atBottom) onLoadMore()
    }

    // Carts come first, then at most the empty, error and loading items, all in one list, so the
    // loading item appears below the carts already shown while the next page is fetched.
    LazyColumn(
        state = listState,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The index is ignored. onBranchClick and onProductClick are wrapped so the cart type of
        // this particular cart is attached, because CartItem reports only the store id or the
        // product.
        itemsIndexed(cartsState.data) { _, cartItem ->
            CartItem(
                uiCartItem = cartItem,
                onBranchClick = {
                    onBranchClick(it, cartItem.cartType)
                },
                onProductClick = {
                    onProductClick(it, cartItem.cartType)
                },
                onCheckoutClick = { onCheckoutClick(it) },
                onClearCartClick = onClearCartClick,
                onProductDelete = onProductDelete,
                onProductIncrease = onProductIncrease,
                onProductDecrease = onProductDecrease,
                onNoteValueChange = onNoteValueChange,
                onProductInfoClicked = onProductInfoClicked,
            )
        }

        // The onEmpty block adds a single item built by CartContentEmptyItem, which receives the
        // start-shopping action, the suggested products and the wishlist flag. showWishlist is
        // passed on under the name showViewAllWishlistButton.
        cartsState.loadState.onEmpty {
            item(
                content = CartContentEmptyItem(
                    onStartShoppingClick = onStartShoppingClick,
                    showProducts = showProducts,
                    productsTitle = productsTitle,
                    products = products,
                    onEmptyCartProductClick = onEmptyCartProductClick,
                    onFavoriteToggle = onFavoriteToggle,
                    showViewAllWishlistButton = showWishlist,
                    onViewAllWishlistProductsClick = onViewAllWishlistProductsClick,
                )
            )
        }

        // this@onError is the receiver of the onError block, handed to CartContentErrorItem so the
        // error item can render from it.
        cartsState.loadState.onError {
            item(content = CartContentErrorItem(this@onError))
        }

        // Adds one trailing item whose content is the ComposableSingletonsCartContentKt.lambda_1
        // composable while the onLoading block runs.
        cartsState.loadState.onLoading {
            item(content = ComposableSingletonsCartContentKt.lambda_1)
        }
    }
}

/**
 * One cart card, drawn top to bottom: store header, optional checkout warning, product count with
 * clear action, product rows, optional note, optional free-delivery progress, checkout button.
 * Callbacks that need the cart get the whole uiCartItem or its cartId attached here.
 */
@Composable
fun CartItem(
    uiCartItem: UiCartItem,
    onBranchClick: (id: Long) -> Unit,
    onProductClick: (product: UiCartProductItem) -> Unit,
    onCheckoutClick: (uiCartItem: UiCartItem) -> Unit,
    onClearCartClick: (uiCartItem: UiCartItem) -> Unit = {},
    onProductDelete: (cartId: Long, cartItemId: Long) -> Unit,
    onProductIncrease: (uiCartProductItem: UiCartProductItem) -> Unit,
    onProductDecrease: (uiCartProductItem: UiCartProductItem) -> Unit,
    onNoteValueChange: (cartId: Long, note: String) -> Unit,
    onProductInfoClicked: (uiCartProductItem: UiCartProductItem, uiCartItem: UiCartItem) -> Unit,
) {
    // A white card with content spacing around it, and 12 dp between the sections of the card.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(MaterialTheme.spacing.contentSpacing),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The whole header row is the branch tap target. It reports branchId, which CartContent
        // forwards as the store id together with the cart type.
        Row(
            modifier = Modifier
                .padding(8.dp)
                .noRippleClickable {
                    onBranchClick(uiCartItem.branchId)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 38 by 38 dp store logo loaded from the cart's image URL.
            CardView(
                uiCartItem.imageUrl,
                38.dp,
                38.dp,
            )

            Spacer(modifier = Modifier.width(8.dp))

            Column(
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The store name is limited to a single ellipsized line, so long names cannot push
                // the arrow icon off the row.
                Text(
                    text = uiCartItem.storeName,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelLarge,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // Only non-digital carts show the open or closed dot and the branch name.
                if (uiCartItem.cartType != CartType.Digital) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The colors are read outside the Canvas block because MaterialTheme is
                        // only readable in composable scope, and the draw lambda is not
                        // composable.
                        val positiveContent =
                            MaterialTheme.colorScheme.positiveContent
                        val negativeContent =
                            MaterialTheme.colorScheme.negativeContent

                        // A 10 dp circle drawn in the positive color when isOpen is true and in
                        // the negative color otherwise.
                        Canvas(modifier = Modifier.size(10.dp)) {
                            drawCircle(color = if (uiCartItem.isOpen) positiveContent else negativeContent)
                        }

                        Spacer(modifier = Modifier.width(6.dp))

                        Text(
                            text = uiCartItem.branchName,
                            color = MaterialTheme.colorScheme.outline,
                            style = MaterialTheme.typography.bodyMedium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }

            // The weighted spacer takes up the remaining width, pinning the arrow icon to the end
            // of the header.
            Spacer(modifier = Modifier.weight(1f))

            Icon(
                painter = painterResource(DesignSystemR.drawable.ic_forward_arrow_circular),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                tint = MaterialTheme.colorScheme.primary,
            )
        }

        // When the cart cannot be checked out, a pill-shaped warning shows checkoutErrorMessage.
        // The same flag disables the checkout button at the bottom of the card.
        if (!uiCartItem.canCheckout) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.warningContainer)
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both the icon and the text use alignByBaseline, so the icon's bottom edge lines
                // up with the first line of the message even when the message wraps.
                Icon(
                    painter = painterResource(DesignSystemR.drawable.ic_warning_outlined),
                    contentDescription = "",
                    modifier = Modifier
                        .size(16.dp)
                        .alignByBaseline(),
                    tint = MaterialTheme.colorScheme.warningContent,
                )

                Spacer(modifier = Modifier.width(4.dp))

                // The message is trimmed, so leading or trailing whitespace or newlines from the
                // data do not add blank lines to the banner.
                Text(
                    text = uiCartItem.checkoutErrorMessage.trim(),
                    modifier = Modifier
                        .alignByBaseline()
                        .padding(8.dp, 0.dp, 0.dp, 0.dp),
                    color = MaterialTheme.colorScheme.warningContent,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }

        // Section header: the "your cart" label, the product count message, and a clear-cart
        // action pushed to the end by the weighted spacer.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = stringResource(R.string.your_cart),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelMedium,
            )

            Text(
                text = uiCartItem.productsCountMessage,
                modifier = Modifier.padding(start = 4.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium,
            )

            Spacer(modifier = Modifier.weight(1f))

            // Clear cart passes the whole cart item up. When the caller gives no handler, the
            // default empty lambda makes the tap do nothing.
            Text(
                modifier = Modifier.noRippleClickable {
                    onClearCartClick(uiCartItem)
                },
                text = stringResource(R.string.clear_cart),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelMedium,
            )
        }

        // CartProducts emits its rows straight into this Column, so the 8 dp spacing here is what
        // separates consecutive product rows.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // onProductInfoClicked is wrapped so the parent cart is sent along with the product.
            // The other product callbacks pass through unchanged.
            CartProducts(
                uiCartItem.cartId,
                uiCartItem.products,
                uiCartItem.cartType,
                onProductClick = onProductClick,
                onProductDelete = onProductDelete,
                onProductIncrease = onProductIncrease,
                onProductDecrease = onProductDecrease,
                onProductInfoClicked = {
                    onProductInfoClicked(it, uiCartItem)
                },
            )
        }

        // Only non-digital carts get the note field. Each edit is reported with this cart's id.
        if (uiCartItem.cartType != CartType.Digital) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                AddNoteView(uiCartItem.cartNote) { value ->
                    onNoteValueChange(uiCartItem.cartId, value)
                }
            }
        }

        // The free-delivery block appears only when showPrimeMinimumOrderAmountLayout is set.
        // isPrimeFreeDeliveryApplied then picks the message and all three colors together.
        if (uiCartItem.showPrimeMinimumOrderAmountLayout) {
            // When free delivery is already applied, a fixed message is shown. Otherwise
            // primeRemainingAmount is put into the "spend X more" string as given, with no
            // formatting here.
            val title = if (uiCartItem.isPrimeFreeDeliveryApplied) {
                stringResource(R.string.you_got_free_delivery)
            } else {
                stringResource(
                    R.string.spend_x_more_for_free_delivery,
                    uiCartItem.primeRemainingAmount,
                )
            }

            // The title uses the positive content color when free delivery applies and the warning
            // content color otherwise, so it matches the bar below.
            val titleColor = if (uiCartItem.isPrimeFreeDeliveryApplied) {
                MaterialTheme.colorScheme.positiveContent
            } else {
                MaterialTheme.colorScheme.warningContent
            }

            Text(
                text = title,
                color = titleColor,
                style = MaterialTheme.typography.labelSmall,
            )

            // Bar color and track color switch between the positive pair and the warning pair on
            // the same flag.
            val progressListColor = if (uiCartItem.isPrimeFreeDeliveryApplied) {
                MaterialTheme.colorScheme.positiveContent
            } else {
                MaterialTheme.colorScheme.warningContent
            }

            // The track uses the container variant of the same pair, so the unfilled part stays a
            // lighter tint of the filled color.
            val progressTrackColor = if (uiCartItem.isPrimeFreeDeliveryApplied) {
                MaterialTheme.colorScheme.positiveContainer
            } else {
                MaterialTheme.colorScheme.warningContainer
            }

            // Material3 LinearProgressIndicator reads progress as a fraction from 0 to 1, taken
            // here from primeMinimumOrderPercentage. Passing it as a lambda defers the read to
            // draw time.
            LinearProgressIndicator(
                progress = { uiCartItem.primeMinimumOrderPercentage.toFloat() },
                modifier = Modifier
                    .fillMaxWidth(),
                color = progressListColor,
                trackColor = progressTrackColor,
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The button is enabled only when canCheckout is true. Tapping it hands the whole cart
            // item to onCheckoutClick.
            PikMainButton(
                modifier = Modifier
                    .fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                enabled = uiCartItem.canCheckout,
                onClick = { onCheckoutClick(uiCartItem) },
            ) {
                // The weighted text fills the space left beside the 16 dp arrow and centers the
                // label in it. totalPrice is put into the "checkout" string as already formatted.
                Text(
                    stringResource(
                        R.string.checkout_x_price,
                        uiCartItem.totalPrice,
                    ),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelLarge,
                    textAlign = TextAlign.Center,
                )

                Icon(
                    painter = painterResource(DesignSystemR.drawable.ic_forward_arrow_checkout),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.surface,
                )
            }
        }
    }
}

/**
 * Emits one row per product directly into the caller's layout, with no container of its own.
 * cartType decides the image scaling and whether quantity controls and the menu icon appear.
 * cartId is used only when a product is deleted.
 */
@Composable
fun CartProducts(
    cartId: Long,
    products: List<UiCartProductItem>,
    cartType: CartType,
    onProductClick: (product: UiCartProductItem) -> Unit,
    onProductDelete: (cartId: Long, cartItemId: Long) -> Unit,
    onProductIncrease: (uiCartProductItem: UiCartProductItem) -> Unit,
    onProductDecrease: (uiCartProductItem: UiCartProductItem) -> Unit,
    onProductInfoClicked: (uiCartProductItem: UiCartProductItem) -> Unit,
) {
    // A plain loop, not a lazy list. This works because the cart card itself is a single item of
    // the outer LazyColumn.
    for (product in products) {
        // IntrinsicSize.Min sets the row height to its tallest child, normally the 100 dp image.
        // This gives the fillMaxHeight column and the weighted spacers a fixed height to fill,
        // which pushes the price, controls and menu icon to the bottom of the row.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .background(
                    MaterialTheme.colorScheme.background,
                    RoundedCornerShape(8.dp),
                )
                .padding(8.dp, 8.dp)
                .noRippleClickable {
                    onProductClick(product)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Image
            LoadImage(
                model = product.imageUrl,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .size(100.dp),
                contentDescription = "Product",
                contentScale = if (cartType != CartType.Digital) {
                    ContentScale.Crop
                } else {
                    ContentScale.FillBounds
                },
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The middle column takes all width left between the image and the price column.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = product.name,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.labelMedium,
                )

                // The variant line is skipped when variantName is empty or whitespace only.
                if (!product.variantName.isBlank()) {
                    Text(
                        text = product.variantName,
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }

                // With fill set to true, the spacer takes all leftover height, pushing the status
                // label or quantity controls to the bottom edge.
                Spacer(modifier = Modifier.weight(1f, true))

                // A product with showErrorLabel shows its status text in place of the quantity
                // controls, so it cannot be adjusted from this row. This holds for digital carts
                // too.
                if (product.showErrorLabel) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        val borderColor = MaterialTheme.colorScheme.borderActive
                        // The label is bordered and filled with the same 6 dp rounded shape, then
                        // padded. The fixed 22 dp height followed by wrapContentHeight centers the
                        // text vertically within that height.
                        Text(
                            text = product.cartItemStatusText,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .border(1.dp, borderColor, RoundedCornerShape(6.dp))
                                .background(MaterialTheme.colorScheme.disabledContent, RoundedCornerShape(6.dp))
                                .padding(6.dp)
                                .height(22.dp)
                                .wrapContentHeight(),
                            color = MaterialTheme.colorScheme.onPrimary,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                } else {
                    // Quantity controls appear only for non-digital carts. Digital items without
                    // an error label show nothing in this slot.
                    if (cartType != CartType.Digital) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Row(
                                modifier = Modifier
                                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp)),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The left button changes role with quantity. At 1 it deletes the
                                // line by cartId and product id; at 2 or more it asks for a
                                // decrease. For example, a quantity of 2 calls onProductDecrease,
                                // and a second tap after the update arrives removes the item.
                                Button(
                                    onClick = {
                                        if (product.quantity == 1) {
                                            onProductDelete(cartId, product.id)
                                        } else {
                                            onProductDecrease(product)
                                        }
                                    },
                                    modifier = Modifier
                                        .padding(4.dp, 4.dp, 0.dp, 4.dp)
                                        .size(24.dp)
                                        .align(Alignment.CenterVertically),
                                    shape = CircleShape,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.surface,
                                        contentColor = MaterialTheme.colorScheme.onBackground,
                                        disabledContainerColor = MaterialTheme.colorScheme.surface,
                                        disabledContentColor = MaterialTheme.colorScheme.surface,
                                    ),
                                    elevation = ButtonDefaults.elevatedButtonElevation(0.dp),
                                    contentPadding = PaddingValues(0.dp, 0.dp, 0.dp, 0.dp),
                                ) {
                                    // The icon follows the same quantity check as the click
                                    // handler: a red trash icon at 1, a minus sign otherwise, so
                                    // the button always shows what a tap will do.
                                    if (product.quantity == 1) {
                                        Icon(
                                            painter = painterResource(DesignSystemR.drawable.ic_trash_outlined),
                                            contentDescription = "delete",
                                            modifier = Modifier.size(16.dp),
                                            tint = MaterialTheme.colorScheme.negativeContent,
                                        )
                                    } else {
                                        Icon(
                                            painter = painterResource(DesignSystemR.drawable.ic_minus),
                                            contentDescription = "minus",
                                            modifier = Modifier.size(16.dp),
                                            tint = MaterialTheme.colorScheme.onBackground,
                                        )
                                    }
                                }

                                Spacer(modifier = Modifier.width(12.dp))

                                // While isQuantityLoading is set, a 12 dp spinner takes the place
                                // of the count. The row keeps its layout because the spacers on
                                // both sides stay.
                                if (product.isQuantityLoading) {
                                    PikLoadingIndicator(
                                        modifier = Modifier
                                            .size(12.dp)
                                            .align(Alignment.CenterVertically),
                                    )
                                } else {
                                    Text(
                                        text = product.quantity.toString(),
                                        modifier = Modifier.align(Alignment.CenterVertically),
                                        color = MaterialTheme.colorScheme.onBackground,
                                        style = MaterialTheme.typography.labelLarge,
                                    )
                                }

                                Spacer(modifier = Modifier.width(12.dp))

                                // The plus button always calls onProductIncrease. No upper limit
                                // on quantity is checked here.
                                Button(
                                    onClick = {
                                        onProductIncrease(product)
                                    },
                                    modifier = Modifier
                                        .padding(0.dp, 4.dp, 4.dp, 4.dp)
                                        .size(24.dp)
                                        .align(Alignment.CenterVertically),
                                    shape = CircleShape,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.surface,
                                        contentColor = MaterialTheme.colorScheme.onBackground,
                                        disabledContainerColor = MaterialTheme.colorScheme.surface,
                                        disabledContentColor = MaterialTheme.colorScheme.surface,
                                    ),
                                    elevation = ButtonDefaults.elevatedButtonElevation(0.dp),
                                    contentPadding = PaddingValues(0.dp, 0.dp, 0.dp, 0.dp),
                                ) {
                                    Icon(
                                        painter = painterResource(DesignSystemR.drawable.ic_plus),
                                        contentDescription = "plus",
                                        modifier = Modifier.size(16.dp),
                                        tint = MaterialTheme.colorScheme.onBackground,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // The price column sits at the end of the row and is as wide as its widest text.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Discounted items show the current total in the negative color, with the original
                // total struck through below it. Other items show only totalPrice in
                // outlineVariant.
                if (product.isDiscount) {
                    Text(
                        text = product.totalPrice,
                        color = MaterialTheme.colorScheme.negativeContent,
                        style = MaterialTheme.typography.labelMedium,
                    )

                    Spacer(modifier = Modifier.height(6.dp))

                    Text(
                        text = product.totalOriginalPrice,
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.bodySmall.copy(
                            textDecoration = TextDecoration.LineThrough,
                        ),
                    )
                } else {
                    Text(
                        text = product.totalPrice,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }

                // This spacer fills the remaining height, pushing the menu icon to the bottom
                // right, level with the quantity controls.
                Spacer(modifier = Modifier.weight(1f, true))

                // The menu icon is shown only for non-digital carts. Modifier order sets its
                // sizes: in the 32 dp box, the 2 dp bottom padding leaves a 32 by 30 dp rounded
                // background, and the 6 dp inner padding leaves 20 by 18 dp for the glyph.
                if (cartType != CartType.Digital) {
                    Icon(
                        painter = painterResource(DesignSystemR.drawable.ic_menu_horizontal_outlined),
                        contentDescription = "plus",
                        modifier = Modifier
                            .align(Alignment.End)
                            .size(32.dp)
                            .padding(0.dp, 0.dp, 0.dp, 2.dp)
                            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp))
                            .padding(6.dp)
                            .noRippleClickable {
                                // Reports only the product. CartItem adds the parent cart before
                                // the call reaches onProductInfoClicked in CartContent.
                                onProductInfoClicked(product)
                            },
                        tint = MaterialTheme.colorScheme.onBackground,
                    )
                }
            }
        }
    }
}

/**
 * Full-width note field for a cart. A null note is shown as empty text, and every edit is passed
 * to onValueChange.
 */
@Composable
fun AddNoteView(
    note: String?,
    onValueChange: (String) -> Unit,
) {
    // limitLength together with maxLength 120 is handed to PikTextField, which holds the length
    // rule. This function does no checking of its own.
    PikTextField(
        modifier = Modifier
            .fillMaxWidth(),
        value = note ?: "",
        placeholder = stringResource(R.string.add_a_note),
        onValueChange = onValueChange,
        leadingIcon = DesignSystemR.drawable.ic_add_note,
        limitLength = true,
        maxLength = 120,
    )
}
