/*
 * Lets the user pick a gender from a sheet: a title row with a close icon, then one selectable row
 * for MALE and one for FEMALE. A row counts as selected when its enum name equals the
 * selectedGender string. Tapping a row sends that name back through navigateBackToEditProfile,
 * while the close icon only navigates back with no result.
 */
package com.zenrara.profile.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikSelector
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.profile.ProfileNavigator
import com.zenrara.profile.R
import com.zenrara.profile.domain.model.Gender
import com.zenrara.profile.presentation.component.label
import com.zenrara.core.designSystem.R as DesignSystemR

/**
 * The gender sheet of edit profile: the gender picked goes back to edit profile by its name
 * (selectedGender, as Gender.valueOf reads it there).
 */
@Composable
fun GenderSelectionScreen(profileNavigator: ProfileNavigator, selectedGender: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp)
            .navigationBarsPadding()
    ) {
        // The title takes weight 1f, so it fills the row and pushes the close icon to the far end.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.edit_profile_title_gender),
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onBackground,
                modifier = Modifier.weight(1f),
            )
            // Closing uses navigateBack, so no gender name is sent back.
            Icon(
                painter = painterResource(DesignSystemR.drawable.ic_x_close),
                contentDescription = "Close",
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.noRippleClickable { profileNavigator.navigateBack() },
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // UNSPECIFIED is never offered, so when selectedGender is its name, or any other
            // string, no row is marked selected. The comparison is case-sensitive, so "male" would
            // not match MALE.
            listOf(Gender.MALE, Gender.FEMALE).forEach { gender ->
                val isSelected = gender.name == selectedGender
                // Tapping the row that is already selected still sends its name back, the same as
                // picking a new one.
                PikSelector(
                    modifier = Modifier.fillMaxWidth(),
                    selected = isSelected,
                    onClick = { profileNavigator.navigateBackToEditProfile(gender.name) },
                ) {
                    Text(
                        text = label(gender),
                        style = MaterialTheme.typography.labelLarge,
                        modifier = Modifier.weight(1f),
                    )
                    // Only the selected row gets the check icon, and the label's weight keeps the
                    // icon at the row's end.
                    if (isSelected) {
                        Icon(
                            painter = painterResource(DesignSystemR.drawable.ic_check),
                            contentDescription = "Check",
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
            }
        }
    }
}
