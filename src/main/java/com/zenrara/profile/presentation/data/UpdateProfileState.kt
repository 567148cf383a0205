/*
 * Holds an immutable snapshot of the profile-update form: the pending request, the save-button
 * flag, per-field error flags, and success and error views, plus the loading, empty, error and
 * authentication fields that CustomViewState requires.
 */
package com.zenrara.profile.presentation.data

import com.zenrara.core.utilities.error.InputFieldError
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.view.CustomViewState
import com.zenrara.profile.domain.model.UpdateProfileRequest

/**
 * Every field has a default, so UpdateProfileState() is a blank starting state; email and full
 * name pair a visibility flag with an optional error, while gender and date of birth carry only a
 * flag.
 */
data class UpdateProfileState(
    val navigateBack: Boolean = false,
    val updateProfileRequest: UpdateProfileRequest = UpdateProfileRequest(),
    val saveButtonEnabled: Boolean = false,

    val emailErrorVisible: Boolean = false,
    val emailError: InputFieldError? = null,

    val fullNameErrorVisible: Boolean = false,
    val fullNameError: InputFieldError? = null,

    val genderErrorVisible: Boolean = false,

    val dateOfBirthErrorVisible: Boolean = false,

    val showSuccessView: Boolean = false,
    val showErrorView: Boolean = false,

    override val authException: AuthenticationException? = null,
    override val error: UiError? = null,

    override val isEmpty: Boolean = false,
    override val isLoading: Boolean = false
) : CustomViewState
