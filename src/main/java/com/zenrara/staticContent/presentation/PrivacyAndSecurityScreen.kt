/*
 * Builds the privacy and security screen: an app bar with a back icon, then one bordered group
 * holding two menu rows. The rows and the back icon each pass a StaticContentNavigator method
 * reference straight through, so the screen keeps no state and every action is a navigation call.
 */
package com.zenrara.staticcontent.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.staticContent.R
import com.zenrara.staticcontent.StaticContentNavigator
import com.zenrara.staticcontent.presentation.components.AboutUsListItem

/**
 * The Privacy and security menu: the privacy policy sheet and the delete account sheet.
 */
@Composable
fun PrivacyAndSecurityScreen(
    navigator: StaticContentNavigator
) {
    // The outer column fills the screen and paints the background, so the area below a short menu
    // still gets the theme's background colour.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        PikCenterAlignedAppBar(
            showNavigationBarIcon = true,
            title = stringResource(id = R.string.lbl_privacy_security),
            onNavigationIconClick = navigator::navigateBack
        )
        Spacer(modifier = Modifier.height(22.dp))
        // The padding before the border sets the group's side margins. The 8.dp vertical padding
        // after it sits inside the border, above the first row and below the last.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing)
                .border(
                    width = 0.5.dp,
                    color = MaterialTheme.colorScheme.border,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The rows reuse the About us list item. The icons come from the design system's
            // resources, while the titles come from this module's strings.
            AboutUsListItem(
                drawableResId = com.zenrara.core.designSystem.R.drawable.ic_privacy_policy,
                title = stringResource(id = R.string.lbl_privacy),
                onItemClick = navigator::navigateToPrivacyPolicy
            )
            AboutUsListItem(
                drawableResId = com.zenrara.core.designSystem.R.drawable.ic_trash_outlined,
                title = stringResource(id = R.string.delete_account),
                onItemClick = navigator::navigateToDeleteAccount
            )
        }
    }
}
