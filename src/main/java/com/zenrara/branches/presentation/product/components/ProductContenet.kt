/*
 * Renders a product's detail body as a stack of sections: the name and price, an out-of-stock
 * notice when flagged, the variant options when any exist, and a collapsible description. The only
 * local state is the description's expanded flag, which drives both the arrow's rotation and the
 * description's visibility. Variant taps are not resolved here; each value forwards its owning
 * option and itself to the caller's onVariantSelected. The description is parsed as HTML, and its
 * link spans become tagged text ranges that open a view intent when tapped.
 */
package com.zenrara.branches.presentation.product.components

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.style.URLSpan
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.zenrara.branches.R
import com.zenrara.branches.domain.model.ProductType
import com.zenrara.branches.presentation.data.UiBranchProductItem
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.designSystem.theme.negativeContainer
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.spacing

/**
 * Price, originalPrice and discountLabel are shown exactly as passed, with no formatting here.
 * Apart from the out-of-stock and variant sections, productType only affects dividers, vertical
 * padding and whether option names appear, and each of these checks is a comparison against
 * DIGITAL.
 */
@Composable
fun ProductContent(
    productName: String,
    price: String,
    description: String,
    variantOptions: List<UiBranchProductItem.UiVariantOption>,
    onVariantSelected: (
        UiBranchProductItem.UiVariantOption,
        UiBranchProductItem.UiVariantOption.UiVariantOptionValue
    ) -> Unit,
    hasDiscount: Boolean,
    discountLabel: String,
    originalPrice: String,
    isOutOfStock: Boolean,
    productType: ProductType
) {

    // rememberSaveable keeps the flag across configuration changes, so a rotated screen keeps an
    // opened description open; it starts collapsed.
    var isDescriptionExpanded by rememberSaveable { mutableStateOf(false) }

    // Opening animates the angle from 0 to 180 over 300 ms at constant speed, turning the down
    // arrow to point up; closing reverses it. A toggle during the animation retargets from the
    // current angle.
    val arrowRotationAngle by animateFloatAsState(
        targetValue = if (isDescriptionExpanded) 180f else 0f,
        animationSpec = tween(durationMillis = 300, easing = LinearEasing), label = ""
    )

    // spacedBy puts 8 dp only between children that are actually emitted, so a skipped
    // out-of-stock or variant section leaves no extra gap.
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
        ) {
            Column(
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing)
            ) {
                Text(
                    text = productName,
                    style = MaterialTheme.typography.titleMedium
                )

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = stringResource(R.string.lbl_base_price),
                        color = MaterialTheme.colorScheme.outline,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(modifier = Modifier.width(6.dp))

                    // Both branches show price as the current price. With a discount it turns the
                    // negative colour and is followed by the struck-through originalPrice and a
                    // badge; without one it uses the outline colour.
                    if (hasDiscount) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text(
                                text = price,
                                color = MaterialTheme.colorScheme.negativeContent,
                                style = MaterialTheme.typography.titleMedium
                            )

                            Spacer(modifier = Modifier.width(6.dp))

                            Text(
                                text = originalPrice,
                                color = MaterialTheme.colorScheme.onBackground,
                                style = MaterialTheme.typography.labelLarge.copy(
                                    textDecoration = TextDecoration.LineThrough
                                )
                            )

                            Spacer(modifier = Modifier.width(6.dp))

                            // clip comes before background so the badge fill gets rounded corners,
                            // and padding comes after background so the 8 dp by 1 dp inset stays
                            // inside the coloured area.
                            Text(
                                text = discountLabel,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(MaterialTheme.colorScheme.negativeContainer)
                                    .padding(
                                        start = 8.dp,
                                        top = 1.dp,
                                        end = 8.dp,
                                        bottom = 1.dp
                                    ),
                                color = MaterialTheme.colorScheme.negativeContent,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    } else {
                        Text(
                            text = price,
                            color = MaterialTheme.colorScheme.outline,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }

            }  //Name and price Column
        }

        // For non-DIGITAL products the notice gets a 4 dp divider and 16 dp of vertical padding.
        // For DIGITAL products it gets neither and relies only on the parent's 8 dp spacing.
        if (isOutOfStock) {
            if (productType != ProductType.DIGITAL) {
                PikDivider(thickness = 4.dp)
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                Column(
                    modifier = Modifier.padding(
                        vertical = if (productType != ProductType.DIGITAL) 16.dp else 0.dp,
                        horizontal = 16.dp
                    )
                ) {
                    Text(
                        text = stringResource(R.string.lbl_currently_out_of_stock),
                        color = MaterialTheme.colorScheme.negativeContent,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }

        // An empty list emits nothing for this section, not even the divider.
        if (variantOptions.isNotEmpty()) {
            if (productType != ProductType.DIGITAL) {
                PikDivider(thickness = 4.dp)
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                Column(
                    modifier = Modifier.padding(
                        vertical = if (productType != ProductType.DIGITAL) 16.dp else 0.dp,
                        horizontal = 16.dp
                    )
                ) {
                    // Each option gets its own row of values and is followed by an 8 dp gap,
                    // including after the last option. For DIGITAL products the option name is
                    // never shown; for other products it is shown only when it is not blank.
                    variantOptions.forEach { option ->
                        if (productType != ProductType.DIGITAL) {
                            if (option.name.isNotBlank()) {
                                Text(
                                    text = option.name,
                                    style = MaterialTheme.typography.labelLarge,
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                        }
                        // Each option's values scroll horizontally on their own, so a long list of
                        // values does not widen the screen.
                        LazyRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // No key is given, so items are tracked by position; reordering
                            // variantOptionValues recomposes by index.
                            items(option.variantOptionValues) { value: UiBranchProductItem.UiVariantOption.UiVariantOptionValue ->
                                VariantOptionValue(
                                    option = option,
                                    value = value,
                                    onVariantSelected = onVariantSelected
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Unlike the two sections above, this divider is drawn for every product type.
            PikDivider(thickness = 4.dp)

            Column(
                modifier = Modifier
                    .padding(16.dp)
            ) {
                // The whole row, both the label and the arrow, toggles the flag, and the tap shows
                // no ripple.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .noRippleClickable {
                            isDescriptionExpanded = !isDescriptionExpanded
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // weight(1f) lets the label take all the remaining width, which pushes the
                    // arrow to the end of the row.
                    Text(
                        text = stringResource(R.string.product_description),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.labelLarge,
                    )
                    Icon(
                        modifier = Modifier
                            .clip(CircleShape)
                            .rotate(arrowRotationAngle),
                        painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_arrow_down),
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // The content is composed only while the description is visible or animating, so
                // the HTML below is parsed the first time the description is expanded, not when
                // the screen first appears.
                AnimatedVisibility(
                    visible = isDescriptionExpanded
                ) {
                    // Typography is read through a composable getter, and the remember calculation
                    // below is not a composable context, so the style has to be captured here
                    // first.
                    val bodyLarge = MaterialTheme.typography.bodyLarge
                    // The context is captured during composition because the onClick lambda runs
                    // later, outside composition, where LocalContext cannot be read.
                    val context = LocalContext.current
                    // Keyed on description, so the HTML is parsed again only when the description
                    // text changes, not on every recomposition.
                    val annotatedString = remember(description) {
                        // Legacy mode separates block-level elements such as paragraphs with blank
                        // lines in the resulting text.
                        val spanned = HtmlCompat.fromHtml(
                            description,
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                        // Only the plain text is carried over, so other HTML styling such as bold
                        // is dropped and only links are styled again below. Because the builder
                        // starts from the same text, span offsets from spanned map directly onto
                        // it.
                        val builder = AnnotatedString.Builder(spanned.toString())

                        // Querying from 0 to length collects every link in the text; a description
                        // with no links yields an empty array and plain text.
                        val urlSpans = spanned.getSpans(0, spanned.length, URLSpan::class.java)
                        urlSpans.forEach { span ->
                            val start = spanned.getSpanStart(span)
                            val end = spanned.getSpanEnd(span)
                            val url = span.url

                            // This span style sits above the ClickableText base style, so link
                            // ranges come out blue while the rest of the text keeps onBackground.
                            builder.addStyle(
                                style = bodyLarge.toSpanStyle().copy(
                                    color = Color.Blue
                                ),
                                start = start,
                                end = end
                            )
                            // The tag must match the "URL" lookup in onClick, otherwise taps on
                            // links find no annotation.
                            builder.addStringAnnotation(
                                tag = "URL",
                                annotation = url,
                                start = start,
                                end = end
                            )
                        }
                        builder.toAnnotatedString()
                    }

                    // onClick receives the character offset of the tap. Querying with start and
                    // end both equal to that offset returns annotations that cover that character.
                    // For example, with a link over characters 10 to 20, a tap at 15 opens its
                    // URL, and a tap at 25 finds nothing and does nothing.
                    ClickableText(
                        text = annotatedString,
                        style = MaterialTheme.typography.bodyLarge.copy(
                            color = MaterialTheme.colorScheme.onBackground
                        ),
                        onClick = { offset ->
                            annotatedString
                                .getStringAnnotations(
                                    tag = "URL",
                                    start = offset,
                                    end = offset
                                )
                                .firstOrNull()
                                ?.let { annotation ->
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(annotation.item))
                                    // startActivity throws ActivityNotFoundException when no
                                    // installed app can view the URI; such a tap does nothing.
                                    try {
                                        context.startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                        // No app can open this link.
                                    }
                                }
                        }
                    )
                }
            }
        }

    }
}

/**
 * Shows value.name as the label, with no selected-state styling. Each click passes the
 * option that owns this value along with the value itself.
 */
@Composable
private fun VariantOptionValue(
    option: UiBranchProductItem.UiVariantOption,
    value: UiBranchProductItem.UiVariantOption.UiVariantOptionValue,
    onVariantSelected: (
        UiBranchProductItem.UiVariantOption,
        UiBranchProductItem.UiVariantOption.UiVariantOptionValue
    ) -> Unit
) {
    // Selection is reported on click, not on every composition
    Text(
        text = value.name,
        modifier = Modifier.clickable { onVariantSelected(option, value) }
    )
}
