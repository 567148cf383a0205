/*
 * Shows an edit-profile form that loads the user's profile through a view model and sends each
 * edit back to it as a profile event. The first EditProfileScreen overload collects the two state
 * flows from the view model and asks for the profile once. It also routes the gender-selection
 * result back in and passes state and callbacks to the second overload, which only renders. The
 * second overload holds a local loading flag, a date-picker dialog and the form fields. Field
 * changes and the save button leave through handleEvent, and validation flags and error flags come
 * back in UpdateProfileState. Read-only profile data comes from userProfileState, while editable
 * values come from updateProfileRequest.
 */
package com.zenrara.profile.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.saveable.rememberSaveable

import com.zenrara.core.designSystem.animation.PikCrossfade
import com.zenrara.core.designSystem.components.PikCenterAlignedAppBar
import com.zenrara.core.designSystem.components.PikDatePickerDialog
import com.zenrara.core.designSystem.components.PikMainButton
import com.zenrara.core.designSystem.components.PikOutlinedTextField
import com.zenrara.core.designSystem.components.ShowLoadingIndicator
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.core.ui.common.ShowError
import com.zenrara.core.utilities.error.InputFieldError
import com.zenrara.profile.ProfileNavigator
import com.zenrara.profile.R
import com.zenrara.profile.domain.model.Gender
import com.zenrara.profile.presentation.component.label
import com.zenrara.profile.presentation.component.toDateMillis
import com.zenrara.profile.presentation.data.ProfileEvent
import com.zenrara.profile.presentation.data.UpdateProfileState
import com.zenrara.profile.presentation.data.UserProfileState

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import kotlin.ranges.IntRange

/**
 * Binds the view model and navigator to the stateless overload below. Beyond the two collected
 * flows, it keeps no state of its own.
 */
@Composable
fun EditProfileScreen(
    navigator: ProfileNavigator,
    viewModel: ProfileViewModel,
    onGenderSelected: (callback: (String) -> Unit) -> Unit,
) {
    // Both flows are read with a fresh default state as the initial value. The first composition
    // therefore sees UserProfileState() and UpdateProfileState() before the view model emits
    // anything.
    val viewState by viewModel.userProfileState.collectAsState(UserProfileState())
    val updateViewState by viewModel.updateProfileState.collectAsState(UpdateProfileState())

    // Keyed on Unit, so the profile is requested once when this screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(ProfileEvent.GetProfile)
    }

    // onGenderSelected is called on every recomposition with a new lambda. The result arrives as a
    // gender name string, and Gender.valueOf throws IllegalArgumentException if it matches no
    // constant.
    onGenderSelected { updatedGender ->
        viewModel.onEvent(
            ProfileEvent.UpdateProfileEvents.SetGender(
                gender = Gender.valueOf(updatedGender),
            )
        )
    }

    // When no gender is set, gender?.name.toString() yields the text "null", and that text is what
    // gets passed to gender selection.
    EditProfileScreen(
        viewState = viewState,
        updateViewState = updateViewState,
        handleEvent = viewModel::onEvent,
        onAuthException = {
            LaunchedEffect(viewState.authException) {
                // Keyed on the exception, so navigation to login runs once for each distinct
                // exception value while this slot stays composed.
                navigator.navigateToLogin(viewState.authException)
            }
        },
        onGenderClick = { navigator.navigateToGenderSelection(updateViewState.updateProfileRequest.gender?.name.toString()) },
        onBackPressed = navigator::navigateBack,
    )
}

/**
 * Renders only from the two state objects passed in. Every edit leaves through handleEvent or one
 * of the navigation callbacks.
 */
@Composable
fun EditProfileScreen(
    viewState: UserProfileState,
    updateViewState: UpdateProfileState,
    handleEvent: (ProfileEvent) -> Unit,
    onAuthException: @Composable () -> Unit,
    onGenderClick: () -> Unit,
    onBackPressed: () -> Unit,
) {
    // Saved across configuration changes. It starts true and only ever flips to false, so a later
    // reload by the view model does not bring back the full-screen spinner once the profile has
    // been shown.
    var isLoading by rememberSaveable {
        mutableStateOf(true)
    }
    // The effect reruns whenever viewState.isLoading changes, but it copies only the transition to
    // false.
    LaunchedEffect(key1 = viewState.isLoading) {
        if (!viewState.isLoading) {
            isLoading = false
        }
    }
    // Read again on each recomposition and used only for the picker's year range.
    val currentDate = Calendar.getInstance()
    // Plain remember, not saveable, so an open dialog is closed again after a configuration
    // change.
    var openDatePickerDialog by remember { mutableStateOf(false) }

    // Years run from 1900 to four years before the current year: if the current year is Y, the
    // latest selectable year is Y - 4. The range is fixed when the state is first remembered.
    val datePickerState = rememberDatePickerState(
        yearRange = IntRange(
            start = 1900,
            endInclusive = currentDate.get(Calendar.YEAR) - 4
        )
    )
    // Each time the dialog opens, the picker is seeded from the request once.
    // "-" is treated as no date: nothing is selected, and the displayed month falls back to
    // epoch millisecond 0.
    if (openDatePickerDialog) {
        // "-" stands for a missing date of birth
        val currentDateOfBirth =
            updateViewState.updateProfileRequest.dateOfBirthString.takeIf { it != "-" }
        // toDateMillis parses the stored date text. A missing date stays null, which clears the
        // picker selection.
        val currentDateOfBirthMillis = currentDateOfBirth?.toDateMillis()
        // Because the key never changes, the dialog can recompose while the user picks a day
        // without resetting the selection.
        LaunchedEffect(Unit) {
            datePickerState.selectedDateMillis = currentDateOfBirthMillis
            datePickerState.displayedMonthMillis = currentDateOfBirthMillis ?: 0L
        }

        // Dismiss only closes the dialog. Confirm closes it and then sends a date only if a day is
        // selected, so confirming with nothing selected changes nothing.
        PikDatePickerDialog(
            title = stringResource(id = R.string.edit_profile_title_date_of_birth),
            state = datePickerState,
            onDismiss = { openDatePickerDialog = false },
            onConfirm = {
                openDatePickerDialog = false
                datePickerState.selectedDateMillis?.let { selectedDate ->
                    val selectedDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                        // The picker reports the chosen day as UTC midnight. Reading the fields in
                        // UTC keeps the day from shifting back by one in time zones west of UTC.
                        time = Date(selectedDate)
                    }
                    val year = selectedDateCalendar.get(Calendar.YEAR)
                    // Calendar.MONTH is zero-based, so adding 1 gives 1..12; for example, March
                    // reads as 2 and is sent as 3.
                    val month = selectedDateCalendar.get(Calendar.MONTH) + 1
                    val dayOfMonth = selectedDateCalendar.get(Calendar.DAY_OF_MONTH)
                    // The event carries only numbers. The text shown in the field comes back
                    // through updateProfileRequest.dateOfBirthString.
                    handleEvent(
                        ProfileEvent.UpdateProfileEvents.SetDateOfBirth(
                            day = dayOfMonth,
                            month = month,
                            year = year
                        )
                    )
                }
            }
        )
    }

    // The Box stacks the save button over the form column. Background, size and scrolling are
    // applied to the Box itself, with navigation bar insets applied inside the scroll.
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .animateContentSize()
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding()
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // The app bar sits outside the crossfade, so back navigation stays available during
            // loading and error states.
            PikCenterAlignedAppBar(
                showNavigationBarIcon = true,
                title = stringResource(id = R.string.lbl_edit_profile),
                onNavigationIconClick = onBackPressed
            )
            // Crossfades on the local flag only, and the lambda parameter shadows it. The branch
            // order gives loading priority over the auth exception, the auth exception over the
            // error, and the error over the form.
            PikCrossfade(
                targetState = isLoading,
            ) { isLoading ->
                if (isLoading) {
                    ShowLoadingIndicator(
                        backgroundColor = MaterialTheme.colorScheme.background
                    )
                } else if (viewState.authException != null) {
                    // Composing this callback starts the navigation to login set up in the outer
                    // overload.
                    onAuthException()
                } else if (viewState.error != null) {
                    // The error view takes its message and both actions from viewState.error, so a
                    // null action is passed through as null.
                    ShowError(
                        errorMessage = viewState.error?.errorMessage,
                        positiveAction = viewState.error?.positiveAction,
                        negativeAction = viewState.error?.negativeAction,
                    )
                } else {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // A fixed 56dp slot holds the banners, so the fields below do not move
                        // when a banner appears. Both banners can show at once if both flags are
                        // true.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(56.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Scales in while showErrorView is true and scales out when it turns
                            // false.
                            AnimatedVisibility(
                                visible = updateViewState.showErrorView,
                                enter = scaleIn(),
                                exit = scaleOut(),
                                content = ComposableSingletonsEditProfileScreenKt.lambda_1,
                            )
                            // Scales in while showSuccessView is true and scales out when it turns
                            // false.
                            AnimatedVisibility(
                                visible = updateViewState.showSuccessView,
                                enter = scaleIn(),
                                exit = scaleOut(),
                                content = ComposableSingletonsEditProfileScreenKt.lambda_2,
                            )
                        }
                        Text(
                            modifier = Modifier.padding(start = 12.dp),
                            text = stringResource(R.string.lbl_personal_information),
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.onBackground
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        Column(
                            modifier = Modifier
                                .animateContentSize()
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // A null full name is shown as an empty field.
                            val fullName =
                                updateViewState.updateProfileRequest.fullName.orEmpty()
                            PikOutlinedTextField(
                                modifier = Modifier.fillMaxWidth(),
                                value = fullName,
                                label = stringResource(id = R.string.lbl_full_name),
                                onValueChange = {
                                    handleEvent(
                                        ProfileEvent.UpdateProfileEvents.SetFullName(it)
                                    )
                                },
                                isError = updateViewState.fullNameErrorVisible,
                                supportingText = if (updateViewState.fullNameErrorVisible) {
                                    // EMPTY and INVALID each get their own message. Any other
                                    // value shows the generic required-field text.
                                    when (updateViewState.fullNameError) {
                                        InputFieldError.EMPTY -> stringResource(R.string.error_full_name_empty)
                                        InputFieldError.INVALID -> stringResource(R.string.error_full_name_invalid)
                                        else -> stringResource(R.string.lbl_requierd_field)
                                    }
                                } else null
                            )
                            // The phone number comes from the loaded profile, not the update
                            // request. With readOnly and no onValueChange, it cannot be edited
                            // here.
                            val phoneNumber = viewState.data?.phoneNumber.orEmpty()
                            PikOutlinedTextField(
                                modifier = Modifier.fillMaxWidth(),
                                value = phoneNumber,
                                readOnly = true,
                                label = stringResource(id = R.string.lbl_phone_number),
                            )
                            // Both "-" and null display as an empty field, while typing sends the
                            // raw text through SetEmail.
                            val email =
                                updateViewState.updateProfileRequest.email.takeIf { it != "-" }
                                    .orEmpty()
                            PikOutlinedTextField(
                                modifier = Modifier.fillMaxWidth(),
                                value = email,
                                label = stringResource(id = R.string.ll_email),
                                onValueChange = {
                                    handleEvent(
                                        ProfileEvent.UpdateProfileEvents.SetEmail(it)
                                    )
                                },
                                isError = updateViewState.emailErrorVisible,
                                supportingText = if (updateViewState.emailErrorVisible) {
                                    // Uses the same mapping as the full name field: EMPTY,
                                    // INVALID, and any other value falls back to the
                                    // required-field text.
                                    when (updateViewState.emailError) {
                                        InputFieldError.EMPTY -> stringResource(R.string.error_email_empty)
                                        InputFieldError.INVALID -> stringResource(R.string.error_email_invalid)
                                        else -> stringResource(R.string.lbl_requierd_field)
                                    }
                                } else null,
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Email,
                                    imeAction = ImeAction.Done
                                ),
                            )
                            // This text changes only through the date picker, since the field
                            // below is read-only.
                            val dateOfBirth =
                                updateViewState.updateProfileRequest.dateOfBirthString.takeIf { it != "-" }
                                    .orEmpty()
                            // A read-only field opens the dialog through a click modifier. It has
                            // no supporting text, so a date-of-birth error shows only as the error
                            // outline.
                            PikOutlinedTextField(
                                modifier = Modifier
                                    .animateContentSize()
                                    .fillMaxWidth()
                                    .noRippleClickable { openDatePickerDialog = true },
                                value = dateOfBirth,
                                label = stringResource(id = R.string.lbl_date_of_birth),
                                readOnly = true,
                                isError = updateViewState.dateOfBirthErrorVisible,
                            )
                            // label turns the nullable gender from the request into display text.
                            val gender = label(updateViewState.updateProfileRequest.gender)
                            // Tapping opens gender selection through onGenderClick. The choice
                            // returns through onGenderSelected in the outer overload as a
                            // SetGender event.
                            PikOutlinedTextField(
                                modifier = Modifier
                                    .animateContentSize()
                                    .fillMaxWidth()
                                    .noRippleClickable { onGenderClick() },
                                value = gender,
                                label = stringResource(id = R.string.edit_profile_lbl_gender),
                                trailingIcon = com.zenrara.core.designSystem.R.drawable.ic_arrow_down,
                                readOnly = true,
                            )
                        }
                    }
                }
            }
        }
        // Declared after the column inside the Box, so it is drawn above the form and pinned to
        // the bottom. Its enabled state and spinner come from the update state, and each click
        // sends UpdateProfile with no arguments.
        PikMainButton(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(horizontal = 12.dp)
                .padding(bottom = 42.dp),
            contentPadding = PaddingValues(16.dp),
            text = stringResource(id = R.string.lbl_save),
            enabled = updateViewState.saveButtonEnabled,
            isLoading = updateViewState.isLoading,
            onClick = {
                handleEvent(ProfileEvent.UpdateProfileEvents.UpdateProfile)
            }
        )
    }
}
