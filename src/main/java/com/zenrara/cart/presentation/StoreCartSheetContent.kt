/*
 * Renders the body of a cart bottom sheet for one cart, with a store header, an item count and
 * total, a checkout warning, a scrolling list of products with an optional note row, and a bottom
 * bar of actions. Data flows one way: a LoadCart event is sent on first composition, the view
 * model's cartsViewState is then collected, and each section reads from that one snapshot. User
 * actions go back to the model as CartEvents. The note text lives in local state, is reset from
 * the cart whenever the selected cart changes, and is handed to the navigator when the state
 * reports a pending checkout. AddNoteView pairs a length counter with an underlined field for
 * entering a note.
 */
package com.zenrara.cart.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenrara.cart.CartNavigator
import com.zenrara.cart.R
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.data.CartEvents
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.core.designSystem.R as DesignR
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikOutlinedButton
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.components.PikUnderLinedTextField
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.theme.warningContainer
import com.zenrara.core.designSystem.theme.warningContent
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.components.store.SecondaryStoreItem

import kotlinx.coroutines.launch

/**
 * Shows the cart whose id is cartId. isEditable, onSwipe and onDeleteButton are passed unchanged
 * to every product row, and isCompact adds a go-to-shop button beside checkout.
 */
@Composable
fun StoreCartSheetContent(
    navigator: CartNavigator,
    modifier: Modifier = Modifier,
    cartId: Long,
    isEditable: Boolean,
    isCompact: Boolean = false,
    onSwipe: (cartId: Long) -> Unit,
    onDeleteButton : (cartId: Long) -> Unit
) {
    // The scroll coroutine is launched here rather than in the effect's own scope. Resetting
    // isAddNoteClicked changes an effect key and restarts the effect, which would cancel any child
    // of the effect's scope before the scroll finishes.
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // This is a one-shot pulse. It is set to true after the scroll, and the effect restart caused
    // by that change sets it back to false, so the note item sees true only briefly.
    var requestNoteFocus by remember { mutableStateOf(false) }
    var isAddNoteClicked by remember { mutableStateOf(false) }
    // Held locally and rebuilt from the cart's stored note. It is read when checkout navigation
    // fires.
    var noteValue by remember { mutableStateOf(TextFieldValue()) }
    val model: CartViewModel = viewModel()
    // CartsViewState() is the value shown until the view model's first emission, so the first
    // frame renders with that default state.
    val value by model.cartsViewState.collectAsState(CartsViewState())

    // Because the key is Unit, this runs once when the sheet enters composition. A later change to
    // cartId does not send another LoadCart from this effect.
    LaunchedEffect(Unit) {
        model.onEvent(CartEvents.LoadCart(cartId))
    }

    // Example trace: the note button sets isAddNoteClicked to true. This effect clears it and
    // scrolls to the note row, then sets requestNoteFocus to true. That change restarts the
    // effect, which clears the flag again.
    LaunchedEffect(isAddNoteClicked, requestNoteFocus) {
        if (requestNoteFocus) {
            requestNoteFocus = false
        }
        if (isAddNoteClicked) {
            isAddNoteClicked = false
            // With no selected cart nothing is scrolled, and focus is never requested.
            value.selectedCart?.products?.let {
                scope.launch {
                    // The note item follows the product items
                    listState.animateScrollToItem(it.size)
                    requestNoteFocus = true
                }
            }
        }
    }

    // Runs whenever selectedCart changes by equality. Any text in noteValue is replaced by the
    // cart's cartNote, or by an empty value when the note is null.
    LaunchedEffect(value.selectedCart) {
        noteValue = TextFieldValue(value.selectedCart?.cartNote ?: "")
    }
    Column(
        modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 16.dp, top = 20.dp, end = 16.dp),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        // While loading, only a centred spinner is shown in a box 35% of the available height. The
        // cart content and its warning are not rendered.
        if (value.isLoading) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.35f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PikLoadingIndicator()
            }
        } else if (value.selectedCart != null) {
            Column {
                SecondaryStoreItem(
                    imageSize = 46.dp,
                    storeNameSize = 46.dp,
                    isCartMode = value.selectedCart?.cartType != Cart.CartType.Digital,
                    imageUrl = value.selectedCart!!.imageUrl,
                    storeName = stringResource(R.string.branch_cart, value.selectedCart!!.storeName),
                    storeStatus = value.selectedCart!!.isOpen,
                    storeExpress = value.selectedCart!!.isExpress,
                    isSelected = false,
                    branchName = value.selectedCart!!.branchName,
                    typography = MaterialTheme.typography.labelLarge,
                    onAnchorClick = {
                        model.onEvent(
                            CartEvents.OnBranchClicked(
                                value.selectedCart!!.branchId,
                                value.selectedCart!!.cartType
                            )
                        )
                    }
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The count is the number of product entries, not a sum of quantities.
                    Text(
                        text = stringResource(R.string.cart_items, value.selectedCart!!.products.size),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // totalPrice is displayed exactly as the model supplies it. fillMaxWidth with
                    // end alignment pushes it to the right edge of the row, after the count text.
                    Text(
                        text = value.selectedCart!!.totalPrice,
                        color = MaterialTheme.colorScheme.primary,
                        textAlign = TextAlign.End,
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                PikDivider()
                Spacer(modifier = Modifier.height(12.dp))
                // The warning appears only when canCheckout is explicitly false. The same flag
                // disables the checkout button further down.
                if (value.selectedCart?.canCheckout == false) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.warningContainer)
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(id = DesignR.drawable.ic_warning_outlined),
                            contentDescription = "",
                            modifier = Modifier
                                .size(16.dp)
                                .alignByBaseline(),
                            tint = MaterialTheme.colorScheme.warningContent
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // Surrounding whitespace in the message is trimmed. A null message renders
                        // as empty text.
                        Text(
                            text = value.selectedCart?.checkoutErrorMessage?.trim() ?: "",
                            modifier = Modifier
                                .alignByBaseline()
                                .padding(start = 8.dp),
                            color = MaterialTheme.colorScheme.warningContent,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                }
                // weight with fill = false lets the list shrink to its content when short. When
                // long, it takes only the leftover height, so the action bar below stays visible.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    val products = value.selectedCart?.products ?: emptyList()
                    // Each row receives the whole state and the view model, so edits made from a
                    // row go straight back to the model as events.
                    items(products) { product ->
                        StoreCartProductItem(
                            product = product,
                            cartsViewState = value,
                            cartId = cartId,
                            viewModel = model,
                            isEditable,
                            onSwipe,
                            onDeleteButton
                        )
                    }
                    // The note row is added after all products. That position is what makes
                    // products.size the correct scroll target in the effect above.
                    if (value.selectedCart?.cartType != Cart.CartType.Digital) {
                        item {
                            StoreCartNoteItem(
                                noteValue = noteValue,
                                requestNoteFocus = requestNoteFocus
                            )
                        }
                    }
                }
                // Both dialog actions send the same dismiss event, so closing the hint either way
                // clears it in the state.
                if (value.showDeleteProductHint) {
                    ShowError(
                        errorMessage = stringResource(R.string.cart_delete_product_hint),
                        positiveAction = { model.onEvent(CartEvents.OnProductDeleteHintDismiss) },
                        negativeAction = { model.onEvent(CartEvents.OnProductDeleteHintDismiss) }
                    )
                }
            }
        } else {
        }

        // Errors are shown no matter which content branch rendered, including while loading.
        value.error?.let {
            ShowError(
                it.errorMessage,
                it.positiveAction,
                it.negativeAction
            )
        }

        // This is a one-shot navigation. It runs during composition, and OnCheckoutHandled is sent
        // right after so the state drops navigateToCheckout. Without that event, the navigation
        // would fire again on the next recomposition.
        value.navigateToCheckout?.let { checkoutResult ->
            navigator.navigateToCheckout(
                checkoutResult.cartId,
                noteValue.text.ifBlank {
                    // A blank note such as "  " is passed as null, so checkout receives either
                    // real text or nothing.
                    null
                }
            )
            model.onEvent(CartEvents.OnCheckoutHandled)
        }
        // The action bar is drawn in every state. While loading or with no cart, checkout is
        // disabled because canCheckout is not true.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(
                    vertical = MaterialTheme.spacing.contentSpacing,
                ),
            verticalArrangement = Arrangement.Top
        ) {
            // Buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // In compact mode the two buttons share the row in a 1.5 to 2 ratio. After the
                // 12dp spacer, the shop button gets about 43% of the width and checkout gets about
                // 57%.
                if (isCompact) {
                    Row(
                        modifier = Modifier.weight(1.5f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        PikOutlinedButton(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(R.string.cart_go_to_shop),
                            borderColor = MaterialTheme.colorScheme.outlineVariant,
                            textColor = MaterialTheme.colorScheme.primary,
                            click = {
                                value.selectedCart?.let { cart ->
                                    model.onEvent(
                                        CartEvents.OnBranchClicked(cart.branchId, cart.cartType)
                                    )
                                }
                            }
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                }
                Row(
                    modifier = Modifier.weight(2f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This is true only when a cart is loaded and its flag is true. A null cart or
                    // a null flag keeps the button disabled.
                    val canCheckout = value.selectedCart?.canCheckout == true

                    PikMainButton(
                        modifier = Modifier.fillMaxWidth(),
                        enabled = canCheckout,
                        onClick = {
                            value.selectedCart?.let { cart ->
                                model.onEvent(
                                    CartEvents.OnCheckoutClicked(cart)
                                )
                            }
                        }
                    ) {
                        Text(text = stringResource(R.string.checkout))
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The comparison is also true when no cart is loaded, so the button shows while
            // loading. A tap at that time finds no products and does nothing.
            if (value.selectedCart?.cartType != Cart.CartType.Digital) {
                PikTextButton(
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                    text = stringResource(R.string.add_note_button_label),
                    style = MaterialTheme.typography.labelLarge.copy(textDecoration = TextDecoration.Underline),
                    onClick = {
                        isAddNoteClicked = true
                    }
                )
            }
        }
    }
}

/**
 * Shows a counter of the current note length over maxLength, for example "12/200", aligned to the
 * end above an underlined field. onValueChange is invoked from the field's submit callback with
 * the submitted value.
 */
@Composable
fun AddNoteView(
    modifier: Modifier = Modifier,
    noteValue: TextFieldValue,
    maxLength: Int,
    isEnabled: Boolean = false,
    onValueChange: (TextFieldValue) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = "${noteValue.text.length}/$maxLength",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.align(Alignment.End)
        )

        PikUnderLinedTextField(
            modifier = Modifier.fillMaxWidth(),
            input = noteValue,
            placeholder = stringResource(R.string.add_a_note),
            startIcon = DesignR.drawable.ic_add_note,
            errorColor = MaterialTheme.colorScheme.outlineVariant,
            onSubmit = { onValueChange(it) }
        )
    }
}
