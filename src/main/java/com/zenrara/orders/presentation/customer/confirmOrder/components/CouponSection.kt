/*
 * Builds the collapsible coupon box on the confirm-order screen. A header row shows the coupon
 * count and an arrow; tapping the arrow opens the area holding CouponTextView, the result banners
 * and a pager of applicable coupons. CouponSection keeps the typed code in its own state and
 * passes it down to CouponTextView, which only shows the value and reports edits, apply and remove
 * through callbacks. Applying happens from the keyboard action, the Apply button or a pager card,
 * and each one ends in onApply with a code string. The caller is expected to answer with
 * isCouponLoading, showSuccess/showFailure and their messages, which this code only displays.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.negativeContainer
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContainer
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.createOrder.data.UiApplicableCoupon

/**
 * The caller owns every flag and message; the only state kept here is the typed text and whether
 * the box is open. hasCoupons alone decides whether the count and the pager appear, and the size
 * of applicableCoupons is not checked against it.
 */
@Composable
fun CouponSection(
    hasCoupons: Boolean,
    applicableCoupons: List<UiApplicableCoupon>,
    isCouponApplied: Boolean,
    initialCoupon: String?,
    showSuccess: Boolean,
    couponSuccessMsg: String?,
    showFailure: Boolean,
    couponFailedMsg: String?,
    isCouponLoading: Boolean,
    onApply: (coupon: String) -> Unit,
    onRemove: () -> Unit,
) {

    // Plain remember with no key, so initialCoupon is read only on first composition; later
    // changes to initialCoupon do not reach the field, and the text is rebuilt from initialCoupon
    // when the composition is recreated.
    val couponText = remember {
        mutableStateOf(initialCoupon ?: "")
    }

    // Saveable, so whether the box is open survives configuration changes; it always starts
    // closed.
    val showCouponSection = rememberSaveable {
        mutableStateOf(false)
    }

    // Arrow rotation follows the open flag linearly over 300 ms: closed gives 0° and open gives
    // 180°, flipping the down arrow to point up.
    val angle: Float by animateFloatAsState(
        targetValue = if (showCouponSection.value) 180f else 0f,
        animationSpec = tween(
            durationMillis = 300,
            easing = LinearEasing
        ), label = ""
    )

    // pageCount is a lambda, so the pager reads applicableCoupons.size again on each access; an
    // empty list gives zero pages.
    val pagerState = rememberPagerState(
        pageCount = {
            applicableCoupons.size
        }
    )

    // animateContentSize smooths the height jump when the banners and pager are added or removed
    // below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .padding(vertical = 12.dp)
    ) {
        // The first padding sits outside the rounded border and the second inside it, giving a 12
        // dp gap on each side of the outline.
        Column(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.border,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                Icon(
                    painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_coupon_outlined),
                    contentDescription = "",
                    tint = MaterialTheme.colorScheme.primary
                )

                Text(
                    text = stringResource(id = R.string.lbl_coupon_code),
                    style = MaterialTheme.typography.labelLarge
                )

                // Shows the list size in brackets, e.g. three coupons give "(3)".
                if (hasCoupons) {
                    Text(
                        text = "(${applicableCoupons.size})",
                        style = MaterialTheme.typography.labelLarge
                    )
                }

                // Takes all free width so the arrow sits at the far end of the row.
                Spacer(modifier = Modifier.weight(1f))

                Icon(
                    modifier = Modifier
                        .rotate(angle)
                        .noRippleClickable {
                            // Each tap flips the open flag, which drives both the rotation above
                            // and every expandable part below.
                            showCouponSection.value = !showCouponSection.value
                        },
                    painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_arrow_down),
                    tint = MaterialTheme.colorScheme.primary,
                    contentDescription = "show coupon"
                )
            }

            // Only the text field animates in and out; the parts below are added without their own
            // transition.
            AnimatedVisibility(visible = showCouponSection.value) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The keyboard action sends the current local text, untrimmed, to onApply;
                    // onRemove is passed straight through.
                    CouponTextView(
                        coupon = couponText.value,
                        isLoading = isCouponLoading,
                        onCouponTextChange = { couponText.value = it },
                        onKeyboardActionDone = {
                            onApply(couponText.value)
                        },
                        onRemove = onRemove
                    )
                }
            }
        }

        // A plain if, so on collapse the banners and pager leave at once; animateContentSize only
        // eases the height.
        if (showCouponSection.value) {
            Spacer(modifier = Modifier.height(12.dp))

            // Scales in or out whenever showSuccess changes. It is independent of the failure
            // banner, so both show together if the caller sets both flags.
            AnimatedVisibility(
                visible = showSuccess,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                enter = scaleIn(),
                exit = scaleOut()
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = MaterialTheme.colorScheme.positiveContainer,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        modifier = Modifier.size(24.dp),
                        painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_check),
                        contentDescription = "",
                        tint = MaterialTheme.colorScheme.positiveContent
                    )

                    // A null message gives an empty label beside the check icon.
                    Text(
                        text = couponSuccessMsg ?: "",
                        color = MaterialTheme.colorScheme.positiveContent,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }

            AnimatedVisibility(
                visible = showFailure,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                enter = scaleIn(),
                exit = scaleOut()
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = MaterialTheme.colorScheme.negativeContainer,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        modifier = Modifier.size(24.dp),
                        painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_x_close),
                        contentDescription = "",
                        tint = MaterialTheme.colorScheme.negativeContent
                    )

                    // A null failure message gives an empty label beside the close icon.
                    Text(
                        text = couponFailedMsg ?: "",
                        color = MaterialTheme.colorScheme.negativeContent,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }

            // The title and pager depend on hasCoupons, not on whether the list has items.
            if (hasCoupons) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    modifier = Modifier.padding(start = 12.dp),
                    text = stringResource(id = com.zenrara.orders.R.string.my_coupons_app_bar_title),
                    style = MaterialTheme.typography.labelLarge
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The 48 dp end padding leaves room for the next card to peek in, showing that the
                // row scrolls.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(
                        start = MaterialTheme.spacing.contentSpacing,
                        end = 48.dp,
                    ),
                    pageSpacing = MaterialTheme.spacing.itemSpacing,
                    reverseLayout = false
                ) { page ->
                    val coupon = applicableCoupons.getOrNull(page)

                    // getOrNull returns null for an index past the list end, and that page is left
                    // empty rather than throwing.
                    if (coupon != null) {
                        // The code is written into the text field before onApply, so the field
                        // shows the code that was just sent.
                        ApplicableCouponListItem(
                            modifier = Modifier.fillMaxWidth(),
                            item = coupon,
                            onApplyClick = {
                                couponText.value = coupon.code
                                onApply(coupon.code)
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stateless field: it draws the coupon it is given and reports every change back through
 * onCouponTextChange. The trailing part shows a clear icon and either a loading indicator or an
 * Apply button.
 */
@Composable
fun CouponTextView(
    coupon: String = "",
    isLoading: Boolean,
    onCouponTextChange: (String) -> Unit,
    onKeyboardActionDone: () -> Unit,
    onRemove: () -> Unit = {},
) {
    // May be null when no software keyboard controller is available, so every hide call uses a
    // safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Turns off capitalization and autocorrect so the code is sent as typed, and sets the IME
    // action to Done.
    val options = KeyboardOptions.Default.copy(
        capitalization = KeyboardCapitalization.None,
        autoCorrectEnabled = false,
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Done
    )
    // Focus is tracked only to choose the value that the decoration box receives below.
    val isFocusedState = rememberSaveable { mutableStateOf(false) }

    val modifier = Modifier
        .fillMaxWidth()
        .onFocusChanged { isFocusedState.value = it.isFocused }
    // onAny handles every IME action the same way: it hides the keyboard first, then applies.
    BasicTextField(
        value = coupon,
        onValueChange = {
            onCouponTextChange(it)
        },
        modifier = modifier,
        keyboardOptions = options,
        keyboardActions = KeyboardActions(
            onAny = {
                keyboardController?.hide()
                onKeyboardActionDone()
            }
        ),
        singleLine = true,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // DecorationBox reads this value to decide whether the field counts as empty; the
                // drawn text still comes from innerTextField. When focused and empty it gets a
                // single space, so the box treats the field as filled. Otherwise it gets the
                // trimmed text, e.g. " SAVE10 " becomes "SAVE10" here while the real value stays
                // untrimmed.
                TextFieldDefaults.DecorationBox(
                    value = if (isFocusedState.value) {
                        if (coupon.isEmpty()) " " else coupon.trim()
                    } else {
                        coupon.trim()
                    },
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = remember { MutableInteractionSource() },
                    isError = false,
                    placeholder = { Text(" ") },
                    colors = TextFieldDefaults.colors(
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                    )
                )

                // Pushes the clear icon and the apply control to the end of the row.
                Spacer(modifier = Modifier.weight(1f))

                // The clear icon appears only when there is text. A click empties the text through
                // the callback, tells the caller to remove the coupon, then hides the keyboard.
                if (coupon.isNotEmpty()) {
                    Icon(
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(
                                bounded = false,
                                radius = 25.dp,
                            ),
                            onClick = {
                                onCouponTextChange("")
                                onRemove()
                                keyboardController?.hide()
                            }
                        ),
                        painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_x_close),
                        tint = MaterialTheme.colorScheme.onBackground,
                        contentDescription = "",
                    )
                }

                // While loading, the indicator replaces the Apply button, so apply cannot be
                // tapped again until the caller clears the flag.
                if (isLoading) {
                    PikLoadingIndicator()
                } else {
                    // Applies first and then hides the keyboard, the reverse order of the IME
                    // action path; both paths call the same onKeyboardActionDone.
                    PikTextButton(
                        text = stringResource(id = R.string.lbl_apply),
                        textStyle = MaterialTheme.typography.labelLarge.copy(
                            textDecoration = TextDecoration.Underline,
                        ),
                        contentColor = MaterialTheme.colorScheme.onBackground,
                        onClick = {
                            onKeyboardActionDone()
                            keyboardController?.hide()
                        }
                    )
                }
            }
        }
    )
}
