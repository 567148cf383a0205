/*
 * Draws one full-width, clickable row: a tinted leading icon, a title, an optional "new" badge and
 * a trailing forward arrow. The caller supplies the click action, title and drawable id. The color
 * argument tints only the leading icon.
 */
package com.zenrara.profile.presentation.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.theme.brand
import com.zenrara.profile.R as ProfileR

@Composable
fun ProfileListItem(
  modifier: Modifier = Modifier,
  onClick: () -> Unit,
  title: String,
  @DrawableRes icon: Int,
  color: Color = MaterialTheme.colorScheme.primary,
  isNew: Boolean = false
) {
    // The caller's modifier is chained after fillMaxWidth, clickable and 20dp padding, so it acts
    // inside the padded, clickable area instead of replacing those steps. For example, 8dp of
    // extra padding passed in adds to the 20dp.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(20.dp).then(modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(icon), contentDescription = "", modifier = Modifier.size(24.dp), tint = color)
        Spacer(Modifier.width(8.dp))
        // weight(1f) makes the title take all the width left after the fixed-size icons and badge,
        // which pushes the badge and arrow to the end.
        Text(text = title, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.bodyLarge)
        if (isNew) {
            // The badge label comes from the profile module's strings and is drawn on the brand
            // color with 4dp rounded corners.
            Text(text = stringResource(ProfileR.string.lbl_new), modifier = Modifier.background(MaterialTheme.colorScheme.brand, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp), color = MaterialTheme.colorScheme.onPrimary, style = MaterialTheme.typography.labelMedium)
        }
        Icon(painterResource(R.drawable.ic_arrow_forward), contentDescription = "", tint = MaterialTheme.colorScheme.outlineVariant)
    }
}
