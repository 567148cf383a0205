/*
 * Draws a product's variant pickers above a bottom action bar. For each variant option it shows
 * the option name and a horizontally scrolling row of chips; each chip's selected and enabled
 * looks come straight from that value's flags, and a tap sends the option and value back through
 * onVariantSelected. The bar below holds a quantity stepper, left out for digital products, and
 * the main add-to-cart button. The composable keeps no state of its own: quantity, button state
 * and selection all arrive as parameters, and every click is only forwarded. The caller must
 * therefore recompose it with new values for anything on screen to change.
 */
package com.zenrara.branches.presentation.product.components

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.branches.R
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.designSystem.components.PikChip
import com.zenrara.core.designSystem.components.PikMainButton

// Content of the decrease button
internal val lambda1: @Composable RowScope.() -> Unit = {
    androidx.compose.material3.Icon(
        painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_minus),
        contentDescription = "minus",
        modifier = androidx.compose.ui.Modifier.size(16.dp),
        tint = androidx.compose.material3.MaterialTheme.colorScheme.primary
    )
}

// Content of the increase button
internal val lambda2: @Composable RowScope.() -> Unit = {
    androidx.compose.material3.Icon(
        painter = androidx.compose.ui.res.painterResource(id = R.drawable.ic_plus),
        contentDescription = "plus",
        modifier = androidx.compose.ui.Modifier.size(16.dp),
        tint = androidx.compose.material3.MaterialTheme.colorScheme.primary
    )
}


/**
 * addToCartTextRes must be a string resource id, because it is resolved with stringResource during
 * composition. isButtonEnabled and isButtonLoading go to PikMainButton unchanged and have no
 * effect on the stepper.
 */
@Composable
fun ProductVariantsContent(
    variantOptions: List<UiBranchProductItem.UiVariantOption>,
    onVariantSelected: (
        option: UiBranchProductItem.UiVariantOption,
        selectedValue: UiBranchProductItem.UiVariantOption.UiVariantOptionValue
    ) -> Unit,
    onDecreaseClicked: () -> Unit,
    onIncreaseClicked: () -> Unit,
    onAddToCartClicked: () -> Unit,
    @StringRes addToCartTextRes: Int,
    isButtonEnabled: Boolean,
    isButtonLoading: Boolean,
    quantity: Int,
    productType: ProductType,
) {
    // Modifiers apply in order. The navigation bar inset is padded first, so the background does
    // not extend behind the system bar. The background comes next, then 16 dp of inner padding.
    // The clip comes last, so it rounds only what is drawn inside the padding and not the
    // background already drawn.
    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .background(color = MaterialTheme.colorScheme.background)
            .padding(16.dp)
            .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // An empty variantOptions list draws no pickers and leaves only the action bar. Each
        // option adds a label, an 8 dp gap, a chip row and another 8 dp gap, so two options stack
        // as label, gap, row, gap, label, gap, row, gap.
        variantOptions.forEach { option ->
            Text(
                text = option.name,
                style = MaterialTheme.typography.labelLarge
            )
            Spacer(modifier = Modifier.height(8.dp))
            // LazyRow composes only the chips that are visible and scrolls horizontally when an
            // option has more values than fit the width.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // No key is given, so each chip is identified by its position in
                // variantOptionValues rather than by its value.
                items(option.variantOptionValues) { value ->
                    PikChip(
                        selected = value.isSelected,
                        enabled = value.isSelectable,
                        onClick = {
                            onVariantSelected(
                                option,
                                value
                            )
                        },
                        label = value.name,
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
        // The shadow is set before the background, so it is drawn around the row's bounds beneath
        // the background. The two padding calls add 16 dp on every side.
        Row(
            modifier = Modifier
                .shadow(10.dp)
                .background(color = MaterialTheme.colorScheme.background)
                .padding(top = 16.dp, bottom = 16.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Every type except DIGITAL gets the stepper; for DIGITAL the add-to-cart button is
            // the row's only child.
            if (productType != ProductType.DIGITAL) {
                // A fixed 108 by 50 dp pill. Each child places itself with its own align, so
                // contentAlignment only decides where a child with no alignment would go.
                Box(
                    modifier = Modifier
                        .width(108.dp)
                        .height(50.dp)
                        .background(
                            color = MaterialTheme.colorScheme.surface,
                            shape = CircleShape
                        ), contentAlignment = Alignment.TopStart
                ) {
                    // This button is always enabled, so its disabled colors are never shown, and
                    // the composable sets no lower bound on quantity; the handler behind
                    // onDecreaseClicked decides what a press does. Padding comes before size, so
                    // the button itself is 24 dp and sits 4 dp in from the pill's start edge.
                    Button(
                        onClick = {
                            onDecreaseClicked()
                        },
                        modifier = Modifier
                            .padding(
                                start = 4.dp,
                                top = 4.dp,
                                bottom = 4.dp
                            )
                            .size(24.dp)
                            .align(alignment = Alignment.CenterStart),
                        enabled = true,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.surface,
                            contentColor = MaterialTheme.colorScheme.onBackground,
                            disabledContainerColor = MaterialTheme.colorScheme.surface,
                            disabledContentColor = MaterialTheme.colorScheme.surface,
                        ),
                        elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        // With fillMaxSize and zero content padding, the icon fills the whole 24
                        // dp button.
                        Icon(
                            modifier = Modifier
                                .fillMaxSize(),
                            painter = painterResource(R.drawable.ic_minus),
                            contentDescription = null
                        )
                    }
                    Text(
                        text = quantity.toString(),
                        modifier = Modifier.align(alignment = Alignment.Center),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // This mirrors the decrease button at the end edge. align is a parent-data
                    // modifier, so putting it first here, unlike in the decrease button, does not
                    // change where the button is placed.
                    Button(
                        onClick = {
                            onIncreaseClicked()
                        },
                        modifier = Modifier
                            .align(alignment = Alignment.CenterEnd)
                            .padding(
                                end = 4.dp,
                                top = 4.dp,
                                bottom = 4.dp
                            )
                            .size(24.dp),
                        enabled = true,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.surface,
                            contentColor = MaterialTheme.colorScheme.onBackground,
                            disabledContainerColor = MaterialTheme.colorScheme.surface,
                            disabledContentColor = MaterialTheme.colorScheme.surface,
                        ),
                        elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        Icon(
                            modifier = Modifier
                                .fillMaxSize(),
                            painter = painterResource(R.drawable.ic_plus),
                            contentDescription = null
                        )
                    }
                }
            }
            // Inside the Row, fillMaxWidth takes the width left after the 108 dp stepper and the 8
            // dp spacing. For digital products it takes the whole row.
            PikMainButton(
                enabled = isButtonEnabled,
                text = stringResource(addToCartTextRes),
                modifier = Modifier.fillMaxWidth(),
                isLoading = isButtonLoading,
                onClick = {
                    onAddToCartClicked()
                }
            )
        }
    }
}
