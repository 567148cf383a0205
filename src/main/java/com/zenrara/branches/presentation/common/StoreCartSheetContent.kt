/*
 * Shows one store cart in a sheet: it asks CartViewModel to load the cart for cartId, then draws a
 * loading indicator or the cart's header, checkout warning, product list and note field, with
 * checkout, shop and add-note buttons at the bottom. Data goes one way: user actions become
 * CartEvents sent to the view model, and the collected CartsViewState decides what is drawn. Local
 * state links the add-note button to the note field: a click scrolls the list to the note item,
 * then sets a focus flag that NoteItem reads. The note text is kept here, reset from the cart
 * whenever the selected cart changes, and handed to the navigator on checkout.
 */
package com.zenrara.branches.presentation.common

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.zenrara.branches.BranchesNavigator
import com.zenrara.branches.R
import com.zenrara.cart.domain.model.Cart
import com.zenrara.cart.presentation.CartViewModel
import com.zenrara.cart.presentation.data.CartEvents
import com.zenrara.cart.presentation.data.CartsViewState
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikOutlinedButton
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.components.PikUnderLinedTextField
import com.zenrara.core.designSystem.theme.warningContainer
import com.zenrara.core.designSystem.theme.warningContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.ui.common.components.store.SecondaryStoreItem
import kotlinx.coroutines.launch

/**
 * Cart sheet body. enabled, onSwipe and onDeleteButton are not used here; they are passed to each
 * product row. showGoToShop adds a button that opens the cart's branch.
 */
@Composable
fun StoreCartSheetContent(
    modifier: Modifier = Modifier,
    cartId: Long,
    navigator: BranchesNavigator,
    enabled: Boolean,
    showGoToShop: Boolean = false,
    onSwipe: (Long) -> Unit,
    onDeleteButton: (Long) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // One-shot trigger. The add-note button sets it to true, and the effect keyed on it sets it
    // back to false at once, so the next click changes the key again and reruns the effect.
    val isAddNoteClicked = remember { mutableStateOf(false) }
    // Passed to NoteItem. It becomes true only after the scroll to the note item has finished.
    val requestNoteFocus = remember { mutableStateOf(false) }
    // Holds the note being typed. It survives recomposition but is overwritten whenever
    // selectedCart changes.
    val noteValue = remember { mutableStateOf(TextFieldValue()) }
    val model = viewModel<CartViewModel>()
    // The initial CartsViewState() is drawn until the view model's flow emits its first state.
    val value = model.cartsViewState.collectAsState(CartsViewState()).value
    // Keyed on Unit, so the load is sent once when this enters composition. A different cartId on
    // a later recomposition does not trigger a new load.
    LaunchedEffect(Unit) {
        model.onEvent(CartEvents.LoadCart(cartId))
    }

    // Example: with 3 products, the scroll goes to index 3, the note item after rows 0 to 2. If
    // selectedCart is null, nothing scrolls, but the trigger is still reset.
    LaunchedEffect(isAddNoteClicked.value) {
        if (isAddNoteClicked.value) {
            isAddNoteClicked.value = false
            value.selectedCart?.products?.let {
                coroutineScope.launch {
                    // The note field is the list item right after the products
                    listState.animateScrollToItem(it.size)
                    // Set after animateScrollToItem returns, so focus is asked for only once the
                    // note item has been scrolled into view.
                    requestNoteFocus.value = true
                }
            }
        }
    }
    // Each new selectedCart from the view model replaces any typed text with its stored cartNote,
    // or with empty text if that is null.
    LaunchedEffect(value.selectedCart) {
        noteValue.value = TextFieldValue(value.selectedCart?.cartNote.orEmpty())
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the cart section is replaced by an indicator that takes 35% of the height. The
        // error dialog, the checkout handling and the bottom buttons below sit outside this branch
        // and are still composed.
        if (value.isLoading) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(fraction = 0.35f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PikLoadingIndicator()
            }
        } else value.selectedCart?.let { selectedCart ->
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The status dot is hidden for Digital carts. A click sends OnBranchClicked with
                // the branch id and cart type, the same event as the go-to-shop button.
                SecondaryStoreItem(
                    showStatusDot = selectedCart.cartType != Cart.CartType.Digital,
                    imageUrl = selectedCart.imageUrl,
                    text = stringResource(R.string.branch_cart, selectedCart.storeName),
                    imageHeight = 46.dp,
                    imageWidth = 46.dp,
                    isPositive = selectedCart.isOpen,
                    showAvailableBadge = selectedCart.isExpress,
                    centerLabel = false,
                    label = selectedCart.branchName,
                    style = MaterialTheme.typography.labelLarge,
                    onClick = {
                        model.onEvent(
                            CartEvents.OnBranchClicked(
                                branchId = selectedCart.branchId,
                                cartType = selectedCart.cartType
                            )
                        )
                    },
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.cart_items, selectedCart.products.size),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // It fills the rest of the row and is aligned to the end, so the total sits at
                    // the right edge, opposite the item count.
                    Text(
                        text = selectedCart.totalPrice,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.End
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            PikDivider()
            Spacer(Modifier.height(12.dp))
            // The warning appears only when canCheckout is false. The same flag disables the
            // checkout button. The message is trimmed, and a null message shows as empty text.
            if (!selectedCart.canCheckout) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.warningContainer)
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // alignByBaseline on both the icon and the text lines them up with each other
                    // inside the row.
                    Icon(
                        modifier = Modifier
                            .size(16.dp)
                            .alignByBaseline(),
                        painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_warning_outlined),
                        contentDescription = "",
                        tint = MaterialTheme.colorScheme.warningContent
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        modifier = Modifier
                            .alignByBaseline()
                            .padding(start = 8.dp),
                        text = selectedCart.checkoutErrorMessage?.trim().orEmpty(),
                        color = MaterialTheme.colorScheme.warningContent,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                Spacer(Modifier.height(12.dp))
            }
            // weight(1f, fill = false) measures the list after the other children and gives it at
            // most the space left. A short list keeps its own height, and a long one scrolls
            // instead of pushing the buttons off screen.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // One row per product, by index. Each row gets the whole product list and its
                // index, along with the view model and the callbacks.
                items(value.selectedCart?.products.orEmpty().size) { index ->
                    StoreCartItemContent(value.selectedCart?.products.orEmpty(), value, cartId, model, enabled, onSwipe, onDeleteButton, index)
                }
                // The note item is added only for non-Digital carts, the same condition as the
                // add-note button. So index products.size exists only when the scroll can target
                // it.
                if (value.selectedCart?.cartType != Cart.CartType.Digital) {
                    item {
                        NoteItem(
                            noteValue,
                            requestNoteFocus
                        )
                    }
                }
            }
             // Both actions of the hint dialog send the same dismiss event, so either button
             // closes it.
             if(value.showDeleteProductHint) {
                 ShowError(
                     errorMessage =  stringResource(R.string.cart_delete_product_hint),
                     positiveAction = { model.onEvent(CartEvents.OnProductDeleteHintDismiss) },
                     negativeAction = { model.onEvent(CartEvents.OnProductDeleteHintDismiss) },
                 )
             }
        }
        // Drawn from the state whether or not the cart is loading. The dialog's button actions
        // come from the error object itself.
        value.error?.let {
            ShowError(
                errorMessage =  it.errorMessage,
                positiveAction = it.positiveAction,
                negativeAction = it.negativeAction,
            )
        }
        // Handled during composition. The cart id comes from the state and the note from local
        // text; for example, a note of only spaces is sent as null. OnCheckoutHandled is sent
        // right after the navigation call.
        value.navigateToCheckout?.let {
            // A blank note is sent as no note
            navigator.navigateToCheckout(it.cartId, noteValue.value.text.takeIf { it.isNotBlank() })
            model.onEvent(CartEvents.OnCheckoutHandled)
        }
        // A bottom bar painted with the background color and padded vertically by
        // spacing.contentSpacing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(
                    horizontal = 0.dp,
                    vertical = MaterialTheme.spacing.contentSpacing,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // With the shop button, the width left after the 12dp spacer is split by weight:
                // shop 1.5/3.5, about 43%, and checkout 2/3.5, about 57%. Without it, checkout
                // takes the full width.
                if (showGoToShop) {
                    Row(
                        modifier = Modifier
                            .weight(weight = 1.5f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        PikOutlinedButton(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(R.string.cart_go_to_shop),
                            borderColor = MaterialTheme.colorScheme.outlineVariant,
                            contentColor = MaterialTheme.colorScheme.primary,
                            onClick = {
                                value.selectedCart?.let { cart ->
                                    model.onEvent(
                                        CartEvents.OnBranchClicked(
                                            branchId = cart.branchId,
                                            cartType = cart.cartType
                                        )
                                    )
                                }
                            },
                        )
                    }
                    Spacer(Modifier.width(12.dp))

                }
                Row(
                    modifier = Modifier
                        .weight(weight = 2f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Enabled only when a cart is loaded and canCheckout is true. A click only
                    // sends OnCheckoutClicked; navigation happens later, when the state carries
                    // navigateToCheckout.
                    PikMainButton(
                        modifier = Modifier.fillMaxWidth(),
                        enabled = value.selectedCart?.canCheckout == true,
                        onClick = {
                            value.selectedCart?.let {
                                model.onEvent(CartEvents.OnCheckoutClicked(it))
                            }
                        },
                        content = `ComposableSingletons$StoreCartSheetContentKt`.lambda_1
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // Shown only for non-Digital carts. A click sets the trigger that scrolls to the note
            // field and focuses it.
            if (value.selectedCart?.cartType != Cart.CartType.Digital) {
                PikTextButton(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    text = stringResource(R.string.add_note_button_label),
                    onClick = { isAddNoteClicked.value = true },
                    textStyle = MaterialTheme.typography.labelLarge.copy(
                        textDecoration = TextDecoration.Underline
                    ),
                )
            }
        }
    }

}

/**
 * Note input with a length counter above it. maxLength is only displayed: a 12-character note with
 * maxLength 200 shows "12/200". Any limit on the text is up to onValueChange. The field takes the
 * focus while enabled is true.
 */
@Composable
fun AddNoteView(
    modifier: Modifier = Modifier,
    noteValue: TextFieldValue,
    maxLength: Int,
    enabled: Boolean = false,
    onValueChange: (TextFieldValue) -> Unit
) {
    // The caller's modifier is applied to this column, and the counter is aligned to its end edge.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "${noteValue.text.length}/$maxLength",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier
                .align(Alignment.End)
        )
        // Nothing here stores the edit. The caller must pass the new TextFieldValue back as
        // noteValue, and that keeps the selection and composition along with the text.
        PikUnderLinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = noteValue,
            placeholder = stringResource(R.string.add_a_note),
            leadingIcon = com.zenrara.core.designSystem.R.drawable.ic_add_note,
            leadingIconTint = MaterialTheme.colorScheme.outlineVariant,
            focused = enabled,
            onValueChange = {
                onValueChange(it)
            }
        )
    }
}
