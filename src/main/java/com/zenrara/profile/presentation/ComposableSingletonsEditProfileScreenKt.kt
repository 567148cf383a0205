/*
 * Holds two composable lambdas, run as AnimatedVisibilityScope content, that each draw one
 * full-width PikResult banner with 12 dp horizontal padding. They differ only in icon, message and
 * color, and the icon and color come from the design-system module while the text comes from the
 * profile module's own resources.
 */
package com.zenrara.profile.presentation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.PikResult
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.profile.R as ProfileR

// Result banners shown by the edit profile screen inside AnimatedVisibility.
object ComposableSingletonsEditProfileScreenKt {

    /**
     * Error banner, built from the x-circle icon, the profile error message and the theme's
     * negativeContent color.
     */
    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
        PikResult(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            icon = R.drawable.ic_x_circle,
            text = stringResource(ProfileR.string.edit_profile_error_message),
            color = MaterialTheme.colorScheme.negativeContent
        )
    }

    /**
     * Success banner, mirroring the error one with the check icon, the success message and
     * positiveContent.
     */
    internal val lambda_2: @Composable AnimatedVisibilityScope.() -> Unit = {
        PikResult(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            icon = R.drawable.ic_check_circle,
            text = stringResource(ProfileR.string.edit_profile_success_message),
            color = MaterialTheme.colorScheme.positiveContent
        )
    }
}
