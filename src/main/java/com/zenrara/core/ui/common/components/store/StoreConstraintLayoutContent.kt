/*
 * Lays out a store summary card inside a ConstraintLayout scope, with an 82dp logo pinned to the
 * parent's top-start corner and a details column placed between the logo and the parent's end. The
 * class is built with the scope, tracking state and channel already in hand, and calling it as a
 * composable replays the whole content. Each call marks the tracker, records the composition
 * source, resets the scope, creates fresh refs and emits the layout. It may then send the scope on
 * the channel once the composition is applied. The flags decide which tags appear: in
 * instant-shipping mode there are free, delivery-time and gift tags plus the distance, and
 * otherwise at most a global-shipping tag.
 */
package com.zenrara.core.ui.common.components.store

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.zenrara.core.designSystem.components.LoadImage
import com.zenrara.core.designSystem.components.PikIconButton
import com.zenrara.core.designSystem.components.PikTag
import com.zenrara.core.designSystem.theme.Border
import com.zenrara.core.designSystem.theme.Brand
import com.zenrara.core.designSystem.theme.InfoContent
import kotlinx.coroutines.channels.Channel

/**
 * Holds every input as a constructor field so that invoke takes no parameters; the first seven
 * fields carry ConstraintLayout state and the remaining ones are the store data shown on the card.
 */
class StoreConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val start: MutableState<*>,
    private val end: MutableState<*>,
    private val channel: Channel<ConstraintLayoutScope>,
    private val logo: String,
    private val industries: String,
    private val name: String,
    private val showFavorite: Boolean,
    private val isFavorite: Boolean,
    private val onFavoriteClick: () -> Unit,
    private val isInstantShippingSelected: Boolean,
    private val isPrime: Boolean,
    private val isOpen: Boolean,
    private val isGiftStore: Boolean,
    private val isGlobalShipping: Boolean,
    private val distance: String,
) {
    @Composable
    operator fun invoke() {
      // Writing the tracker makes its readers recompose together with this content
      contentTracker.value = Unit
      // Only an Unknown source is replaced, so a source that was already set stays as it is.
      if (compositionSource.value == CompositionSource.Unknown)
        compositionSource.value = CompositionSource.Content
      with(scope) {
        // reset runs before createRefs so that the two refs are created in a cleared scope on
        // every pass.
        reset()
        val (logoRef, detailsRef) = createRefs()
        // The border is drawn with an 8dp corner radius, then a 1dp padding and a 7dp clip follow,
        // so the image corners sit inside the border (8 - 1 = 7).
        LoadImage(
          model = logo,
          modifier = Modifier
            .constrainAs(logoRef) {
                top.linkTo(parent.top); start.linkTo(parent.start)
              }
            .size(size = 82.dp)
            .border(width = 1.dp, color = MaterialTheme.colorScheme.Border, shape
                = RoundedCornerShape(size = 8.dp))
            .padding(all = 1.dp)
            .clip(shape = RoundedCornerShape(size = 7.dp))
            .background(color = MaterialTheme.colorScheme.surface,
              shape = RoundedCornerShape(size = 7.dp)),
        )
        // fillToConstraints makes the column span from 12dp past the logo to the parent's end; for
        // example, a 360dp parent leaves 360 - 82 - 12 = 266dp.
        Column(verticalArrangement = Arrangement.spacedBy(space = 4.dp), modifier
            = Modifier.constrainAs(detailsRef) {
              width = Dimension.fillToConstraints; top.linkTo(parent.top)
              start.linkTo(logoRef.end, margin = 12.dp); end.linkTo(parent.end)
            }) {
          Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            // The name is limited to one line and ellipsized, so a long name never pushes the
            // favorite button onto a second line.
            Text(text = name,
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onBackground,
                overflow = TextOverflow.Ellipsis, maxLines = 1)
            // The weighted spacer pushes the heart button to the row's end; when showFavorite is
            // false, neither the spacer nor the button is emitted.
            if (showFavorite) {
              Spacer(modifier = Modifier.weight(weight = 1.0F))
              // The filled or outlined heart icon is chosen from isFavorite, and clicks are passed
              // straight to onFavoriteClick.
              PikIconButton(icon = if (isFavorite) com.zenrara.core.designSystem.R.drawable.ic_heart
                  else com.zenrara.core.designSystem.R.drawable.ic_heart_outlined,
                  iconTint = MaterialTheme.colorScheme.primary,
                  containerColor = MaterialTheme.colorScheme.background, contentDescription =
                  "Favorite", onClick = onFavoriteClick,
                  modifier = Modifier.shadow(elevation = 1.dp, shape = CircleShape))
            }
          }
          // An empty or whitespace-only industries string skips this line completely, so spacedBy
          // leaves no extra 4dp gap for it.
          if (!industries.isBlank())
            Text(text = industries, style = MaterialTheme.typography.labelSmall, color =
                MaterialTheme.colorScheme.outline, overflow = TextOverflow.Ellipsis, maxLines =
                1, modifier = Modifier.fillMaxWidth())
          Row(horizontalArrangement = Arrangement.spacedBy(space = 4.dp),
              verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            // Instant-shipping mode shows delivery tags and the distance, and the other branch
            // shows only a possible global-shipping tag.
            if (isInstantShippingSelected) {
              // The free tag appears only for prime stores and uses the Brand color, with its fill
              // at 10% alpha.
              if (isPrime) {
                val primaryColor: Color = MaterialTheme.colorScheme.Brand
                PikTag(text = stringResource(id = com.zenrara.core.ui.R.string.free),
                    stroke = MaterialTheme.colorScheme.Brand, fill =
                    primaryColor.copy(alpha = 0.1F), contentColor = MaterialTheme.colorScheme.Brand,
                    icon = com.zenrara.core.designSystem.R.drawable.ic_car_outlined)
              }
              // Exactly one of the instant or scheduled delivery tags is shown, depending on
              // isOpen.
              if (isOpen) {
                PikTag(text = stringResource(id = com.zenrara.core.ui.R.string.lbl_delivery_instant),
                    fill = MaterialTheme.colorScheme.surface, stroke = MaterialTheme.colorScheme.Border,
                    contentColor = MaterialTheme.colorScheme.onBackground,
                    icon = com.zenrara.core.designSystem.R.drawable.ic_thunder_outlined)
              } else {
                PikTag(text = stringResource(id = com.zenrara.core.ui.R.string.lbl_delivery_scheduled),
                    fill = MaterialTheme.colorScheme.surface, stroke = MaterialTheme.colorScheme.Border,
                    contentColor = MaterialTheme.colorScheme.onBackground,
                    icon = com.zenrara.core.designSystem.R.drawable.ic_calendar_outlined)
              }
              // The gift tag is given empty text, so it relies on its icon alone.
              if (isGiftStore)
                PikTag(text = "", fill = MaterialTheme.colorScheme.surface,
                    stroke = MaterialTheme.colorScheme.Border,
                    contentColor = MaterialTheme.colorScheme.onBackground,
                    icon = com.zenrara.core.designSystem.R.drawable.ic_gift_outlined)
              // This spacer takes the leftover width, which pushes the distance group to the right
              // edge of the row.
              Spacer(modifier = Modifier.weight(weight = 1.0F))
              Row(horizontalArrangement = Arrangement.spacedBy(space = 2.dp),
                  verticalAlignment = Alignment.Top) {
                // The icon and the distance text are aligned by baseline inside the row, and the
                // icon gets an extra 1.5dp top padding.
                Icon(painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_cursor),
                    contentDescription = "Location Icon", tint =
                        MaterialTheme.colorScheme.outlineVariant, modifier = Modifier.padding(top = 1.5.dp).size(12.dp).alignByBaseline())
                Text(text = distance, style = MaterialTheme.typography.bodySmall, color =
                    MaterialTheme.colorScheme.outlineVariant, modifier
                    = Modifier.alignByBaseline())
              }
            } else {
              // Outside instant-shipping mode, no distance or delivery-time tags are emitted.
              if (isGlobalShipping) {
                val tertiaryColor: Color = MaterialTheme.colorScheme.InfoContent
                PikTag(text = stringResource(id = com.zenrara.core.ui.R.string.lbl_global_shipping),
                    stroke = MaterialTheme.colorScheme.InfoContent, fill =
                    tertiaryColor.copy(alpha = 0.1F), contentColor = MaterialTheme.colorScheme.InfoContent,
                    icon = com.zenrara.core.designSystem.R.drawable.ic_airplane_outlined)
              }
            }
          }
        }
        // Hands the recorded constraints over once the composition has been applied
        SideEffect(effect = {
          if (start.value != end.value) channel.trySend(scope)
        })
      }
    }
}
