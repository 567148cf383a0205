/*
 * ProfileViewModel holds the state for loading, creating and editing the user's profile and for
 * listing their coupons, each in its own MutableStateFlow exposed read-only through asCommonFlow.
 * The UI sends ProfileEvent values to onEvent, which hands each one to a private handler.
 * getProfile loads the profile; on a non-authentication error it creates a profile once from the
 * session's phone number, and createProfile then reloads. On success it saves the user id to the
 * session and feeds a SetProfile event that fills the edit form. Each form setter stores its
 * value, recomputes saveButtonEnabled and then re-runs validation. Coupons are fetched into two
 * cached lists that category changes filter without a new request.
 */
package com.zenrara.profile.presentation

import com.zenrara.analytics.Analytics
import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.core.utilities.DateHelper
import com.zenrara.core.utilities.error.InputFieldError
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.profile.data.repository.ProfileRepositoryImpl
import com.zenrara.profile.domain.mapper.toRequestDto
import com.zenrara.profile.domain.model.CreateProfileRequest
import com.zenrara.profile.domain.model.Gender
import com.zenrara.profile.domain.model.UpdateProfileRequest
import com.zenrara.profile.presentation.data.CreateProfileState
import com.zenrara.profile.presentation.data.MyCouponCategory
import com.zenrara.profile.presentation.data.MyCouponsViewState
import com.zenrara.profile.presentation.data.ProfileEvent
import com.zenrara.profile.presentation.data.UiCouponItem
import com.zenrara.profile.presentation.data.UiCouponsMapper
import com.zenrara.profile.presentation.data.UiProfileItem
import com.zenrara.profile.presentation.data.UiProfileMapper
import com.zenrara.profile.presentation.data.UpdateProfileState
import com.zenrara.profile.presentation.data.UserProfileState
import com.pridarex.kmmcommons.utils.asCommonFlow
import com.pridarex.kmmcommons.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class ProfileViewModel : ViewModel() {
    /**
     * Both are created lazily on first use; the session supplies appLanguage and phoneNumber and
     * receives userId after a successful load.
     */
    private val repository by lazy { ProfileRepositoryImpl() }
    private val session by lazy { SessionLocalImpl() }
    /**
     * Public and mutable; createProfile posts its current value. getProfile fills it only while
     * preferredUsername is null, so a non-null preferredUsername limits the automatic creation to
     * once per view model unless something sets it back.
     */
    val createProfile = MutableStateFlow(CreateProfileRequest())

    /**
     * Every createProfile transition replaces this state whole, so no field from an earlier
     * attempt carries over.
     */
    private val _createProfileState = MutableStateFlow(CreateProfileState())
    val createProfileState = _createProfileState.asCommonFlow()

    private val _updateProfileState = MutableStateFlow(UpdateProfileState())
    val updateProfileState = _updateProfileState.asCommonFlow()
    private val uiProfileMapper = UiProfileMapper()

    private val _userProfileState = MutableStateFlow(UserProfileState())
    val userProfileState = _userProfileState.asCommonFlow()

    /**
     * Starts as an empty string and is replaced by the server's userId on each successful profile
     * load.
     */
    private val _userProfileId = MutableStateFlow("")
    val userProfileId = _userProfileId.asCommonFlow()

    private val uiCouponsMapper = UiCouponsMapper()
    private val _couponsViewState = MutableStateFlow(MyCouponsViewState())
    val couponsViewState = _couponsViewState.asCommonFlow()
    /**
     * These two lists cache the last successful coupon fetch. Every filtered view is derived from
     * them, and they stay empty until the first success.
     */
    private var activeCoupons: List<UiCouponItem> = emptyList()
    private var expiredCoupons: List<UiCouponItem> = emptyList()
    /**
     * Both the UI and getProfile dispatch through here, so the SetProfile and CreateProfile steps
     * inside the load flow run the same handlers as user actions.
     */
    fun onEvent(event: ProfileEvent) {
        when (event) {
            is ProfileEvent.CreateProfile -> createProfile()
            is ProfileEvent.UpdateProfileEvents.SetProfile -> setProfile(event.uiProfileItem)
            is ProfileEvent.UpdateProfileEvents.SetFullName -> setFullName(event.fullName)
            is ProfileEvent.UpdateProfileEvents.SetEmail -> setEmail(event.email)
            is ProfileEvent.UpdateProfileEvents.SetGender -> setGender(event.gender)
            is ProfileEvent.UpdateProfileEvents.SetDateOfBirth -> setDateOfBirth(
                event.day,
                event.month,
                event.year
            )
            is ProfileEvent.UpdateProfileEvents.UpdateProfile -> updateProfile()
            is ProfileEvent.UpdateProfileEvents.NavigateBackHandled -> navigateBackHandled()
            is ProfileEvent.GetProfile -> getProfile()
            is ProfileEvent.CouponsEvents.GetCoupons->getCoupons()
            is ProfileEvent.CouponsEvents.UpdateSelectedCategory-> updateSelectedCategory(event.category)
        }
    }

    /**
     * Works only on the cached lists and makes no request. Before the first successful fetch any
     * category shows an empty list with isEmpty true. isLoading is left unchanged.
     */
    private fun updateSelectedCategory(category: MyCouponCategory) {
        _couponsViewState.update {
            it.copy(
                coupons = filterCouponListByCategory(category),
                selectedCouponCategory = category,
                isEmpty = isCouponListEmpty(category)
            )
        }
    }

    /**
     * ALL concatenates the two lists with active coupons first. For example, 2 active and 3
     * expired give 5 items, the 2 active ones leading.
     */
    private fun filterCouponListByCategory(category: MyCouponCategory): List<UiCouponItem> {
        return when (category) {
            MyCouponCategory.ALL -> {
               activeCoupons + expiredCoupons
            }
            MyCouponCategory.ACTIVE -> {
                 activeCoupons
            }
            MyCouponCategory.EXPIRED -> {
                 expiredCoupons
            }
        }
    }
    /**
     * Mirrors filterCouponListByCategory case for case, so isEmpty is true exactly when the list
     * shown for that category is empty.
     */
    private fun isCouponListEmpty(category: MyCouponCategory): Boolean {
        return when (category) {
            MyCouponCategory.ALL -> {
                (activeCoupons + expiredCoupons).isEmpty()
            }
            MyCouponCategory.ACTIVE -> {
                activeCoupons.isEmpty()
            }
            MyCouponCategory.EXPIRED -> {
                expiredCoupons.isEmpty()
            }
        }
    }

    /**
     * Sets isLoading before launching, and each emission of the repository flow then updates the
     * state once. An error keeps the cached lists and the coupons already shown.
     */
    private fun getCoupons() {
        _couponsViewState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            repository.getUserCoupons().collect{ response->
                when (response) {
                    is ResponseResource.Error -> {
                        // Exactly one of authException and error is set, depending on the
                        // error type. A missing message becomes an empty string.
                        _couponsViewState.update {
                            // copy keeps the current coupons and selected category, so an error
                            // appears alongside the list already on screen.
                            it.copy(
                                authException =  if (response.error is AuthenticationException){AuthenticationException(
                                    response.error.message,
                                    { dismissError() },
                                    { dismissError() }
                                )} else {null},
                                error = if (response.error !is AuthenticationException) UiError(
                                    response.error.message ?: "",
                                    { dismissError() },
                                    { dismissError() }
                                ) else null,
                                isLoading = false,
                            )
                        }
                    }
                    is ResponseResource.Success -> {

                        // isExpired is forced from which server list the coupon came in,
                        // overriding whatever the mapper set. A coupon in expiredCoupons always
                        // ends with isExpired true.
                        response.data.activeCoupons.map(uiCouponsMapper::mapToUI)
                            .let { activeCoupons = it.map { it.copy(isExpired = false) } }
                        response.data.expiredCoupons.map(uiCouponsMapper::mapToUI)
                            .let { expiredCoupons = it.map { it.copy(isExpired = true) } }
                        // The cached lists must be assigned before this update because the filter
                        // reads them. Using the state's own selectedCouponCategory keeps the
                        // user's current tab after a reload.
                        _couponsViewState.update {
                            it.copy(
                                coupons = filterCouponListByCategory(it.selectedCouponCategory),
                                authException = null,
                                error = null,
                                isEmpty = isCouponListEmpty(it.selectedCouponCategory),
                                isLoading = false,
                                )
                        }

                    }
                }
            }
        }
    }
    /**
     * The seven fields are passed by position and must follow UpdateProfileRequest's parameter
     * order. Validation runs afterwards, so an invalid field in the loaded profile shows its error
     * right away.
     */
    private fun setProfile(uiProfileItem: UiProfileItem) {
        _updateProfileState.update {
            _updateProfileState.value.copy(
                updateProfileRequest = UpdateProfileRequest(
                    uiProfileItem.email,
                    uiProfileItem.fullName,
                    uiProfileItem.gender,
                    uiProfileItem.dateOfBirthString,
                    uiProfileItem.dateOfBirthDay,
                    uiProfileItem.dateOfBirthMonth,
                    uiProfileItem.dateOfBirthYear
                )
            )
        }
        // This is a separate update because isProfileValid reads _updateProfileState.value, which
        // must already hold the new request.
        _updateProfileState.update {
            _updateProfileState.value.copy(
                saveButtonEnabled = isProfileValid()
            )
        }
        validateFields()
    }

    /**
     * The error is cleared first, but validateFields at the end recomputes both error fields from
     * the new value. An invalid name such as "Ann1" therefore still ends with its error shown.
     */
    private fun setFullName(fullName: String) {
        _updateProfileState.update {
            _updateProfileState.value.copy(
                updateProfileRequest = it.updateProfileRequest.copy(fullName = fullName),
                fullNameErrorVisible = false,
                fullNameError = null
            )
        }
        _updateProfileState.update {
            _updateProfileState.value.copy(
                saveButtonEnabled = isProfileValid()
            )
        }
        validateFields()
    }

    /**
     * As with the name, validateFields at the end decides the final emailErrorVisible and
     * emailError from the new email, so the clearing here lasts only between the two updates.
     */
    private fun setEmail(email: String) {
        _updateProfileState.update {
            _updateProfileState.value.copy(
                updateProfileRequest = it.updateProfileRequest.copy(email = email),
                emailErrorVisible = false,
                emailError = null
            )
        }
        _updateProfileState.update {
            _updateProfileState.value.copy(
                saveButtonEnabled = isProfileValid()
            )
        }
        validateFields()
    }

    /**
     * A non-null gender always leaves genderErrorVisible false after validateFields, which tests
     * only for null.
     */
    private fun setGender(gender: Gender) {
        _updateProfileState.update {
            _updateProfileState.value.copy(
                updateProfileRequest = it.updateProfileRequest.copy(gender = gender),
                genderErrorVisible = false
            )
        }
        _updateProfileState.update {
            _updateProfileState.value.copy(
                saveButtonEnabled = isProfileValid()
            )
        }
        validateFields()
    }

    /**
     * A valid date is stored both as its parts and as a display string. For example, day 5, month
     * 3, year 1990 become LocalDate's ISO string "1990-03-05". DateHelper then reads it as
     * SERVER_DATE_FORMAT and reformats it to the dd/MM/yyyy pattern.
     */
    private fun setDateOfBirth(day: Int, month: Int, year: Int) {
        if (isDateOfBirthValid(day, month, year)) {
            _updateProfileState.update {
                _updateProfileState.value.copy(
                    updateProfileRequest = it.updateProfileRequest.copy(
                        dateOfBirthString = DateHelper(session.appLanguage).getFormattedDate(
                            LocalDate(year, month, day).toString(),
                            DateHelper(session.appLanguage).SERVER_DATE_FORMAT,
                            "dd/MM/yyyy"
                        ) ,
                        dateOfBirthDay = day,
                        dateOfBirthMonth = month,
                        dateOfBirthYear = year
                    ),
                    dateOfBirthErrorVisible = false
                )
            }
            _updateProfileState.update {
                _updateProfileState.value.copy(
                    saveButtonEnabled = isProfileValid()
                )
            }
        } else {
            // On the invalid path the previously stored parts stay as they were, and
            // saveButtonEnabled is not recomputed. validateFields runs first because it only tests
            // for nulls and would otherwise reset the flag to false when older parts are stored.
            validateFields()
            _updateProfileState.update {
                _updateProfileState.value.copy(
                    dateOfBirthErrorVisible = true
                )
            }
            // Returning here skips the trailing validateFields, which would clear the error flag
            // that was just forced on.
            return
        }
        // On the valid path dateOfBirthErrorVisible is recomputed only from whether the stored
        // parts are null.
        validateFields()
    }

    /**
     * The whole state is replaced with a loading state, and the request posted is createProfile's
     * value as it stands when the coroutine reads it.
     */
    private fun createProfile() {
        _createProfileState.update { CreateProfileState(isLoading = true) }
        viewModelScope.launch {
            repository.createProfile(createProfile.value).collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        _createProfileState.update {
                            CreateProfileState(
                                authException = if (response.error is AuthenticationException) AuthenticationException(
                                    response.error.message,
                                    { dismissError() },
                                    { dismissError() }
                                ) else null,
                                error = if (response.error !is AuthenticationException) UiError(
                                    response.error.message ?: "",
                                    { dismissError() },
                                    { dismissError() }
                                ) else null,
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        _createProfileState.update {
                            CreateProfileState(
                                createProfileResponse = response.data,
                                isLoading = false
                            )
                        }
                    }
                }
                // Runs after every emission, error or success. It does not loop, because
                // getProfile only creates a profile while preferredUsername is null, and it was
                // set before this request. A second failed load therefore shows an error.
                getProfile()
            }
        }
    }

    /**
     * The network call is made only when the whole form is valid. Otherwise the field errors are
     * shown and nothing is sent.
     */
    private fun updateProfile() {
        if (isProfileValid()) {
            // saveButtonEnabled stays false while the request is in flight. Both outcomes set it back to
            // true.
            _updateProfileState.update {
                _updateProfileState.value.copy(
                    saveButtonEnabled = false,
                    navigateBack = false,
                    showErrorView = false,
                    isLoading = true
                )
            }
            viewModelScope.launch {
                // The request is read from the state when the coroutine starts, after the loading
                // update, so it carries the latest edits.
                repository.updateProfile(_updateProfileState.value.updateProfileRequest.toRequestDto())
                    .collect { response ->
                        when (response) {
                            is ResponseResource.Error -> {
                                // navigateBack stays false from the reset before launch, so a
                                // failed save never triggers navigation.
                                _updateProfileState.update {
                                    _updateProfileState.value.copy(
                                        showSuccessView = false,
                                        saveButtonEnabled = true,
                                        showErrorView = true,
                                        authException = if (response.error is AuthenticationException) AuthenticationException(
                                            response.error.message,
                                            { dismissError() },
                                            { dismissError() }
                                        ) else null,
                                        error = if (response.error !is AuthenticationException) UiError(
                                            response.error.message ?: "",
                                            { dismissError() },
                                            { dismissError() }
                                        ) else null,
                                        isLoading = false
                                    )
                                }
                            }

                            is ResponseResource.Success -> {
                                // navigateBack and showSuccessView stay true until
                                // navigateBackHandled clears them.
                                _updateProfileState.update {
                                    _updateProfileState.value.copy(
                                        showSuccessView = true,
                                        saveButtonEnabled = true,
                                        navigateBack = true,
                                        authException = null,
                                        error = null,
                                        isLoading = false
                                    )
                                }
                            }
                        }
                    }
            }
        } else {
            validateFields()

        }
        // Logged on every save attempt, whether or not the form was valid and a request was sent.
        Analytics.logEvent("Edit profile Clicked")
    }

    /**
     * Clears the success view, navigation flag and error view so a later save starts from a
     * neutral state. authException and error are left for dismissError.
     */
    private fun navigateBackHandled() {
        _updateProfileState.update {
            _updateProfileState.value.copy(
                showSuccessView = false
            )
        }
        _updateProfileState.update {
            _updateProfileState.value.copy(
                navigateBack = false,
                showErrorView = false
            )
        }
    }

    /**
     * Every load replaces the profile state whole, first with a loading state.
     */
    private fun getProfile() {
        _userProfileState.update { UserProfileState(isLoading = true) }
        viewModelScope.launch {
            repository.getUserProfile().collect { response ->
                when (response) {
                    is ResponseResource.Error -> {
                        // A signed-in user the server holds no profile for (a new user) gets one made
                        // from the sign-in's claim (preferred_username, the session's phone number),
                        // once; createProfile then loads the profile again.
                        if (response.error !is AuthenticationException && createProfile.value.preferredUsername == null) {
                            // orEmpty makes preferredUsername non-null even when phoneNumber is
                            // null. A null phone becomes "", which still closes the guard above.
                            createProfile.value = CreateProfileRequest(preferredUsername = session.phoneNumber.orEmpty())
                            // Returning from collect skips the error state. userProfileState stays
                            // loading until the reload started by createProfile finishes.
                            return@collect onEvent(ProfileEvent.CreateProfile)
                        }
                        _userProfileState.update {
                            UserProfileState(
                                authException = if (response.error is AuthenticationException) AuthenticationException(
                                    response.error.message,
                                    { dismissError() },
                                    { dismissError() }
                                ) else null,
                                error = if (response.error !is AuthenticationException) UiError(
                                    response.error.message ?: "",
                                    { dismissError() },
                                    { dismissError() }
                                ) else null,
                                isLoading = false
                            )
                        }
                    }

                    is ResponseResource.Success -> {
                        // The profile is mapped twice, once for this state and once for the
                        // SetProfile event below.
                        _userProfileState.update {
                            UserProfileState(
                                uiProfileMapper.mapToUI(response.data),
                                isLoading = false
                            )
                        }
                        _userProfileId.update { response.data.userId }
                        // The user id is written to the session and handed to analytics on every
                        // successful load, not only the first.
                        session.userId = response.data.userId
                        Analytics.setUser(response.data.userId)
                        // Going through onEvent fills the edit form from the loaded profile and
                        // runs its validation.
                        onEvent(
                            ProfileEvent.UpdateProfileEvents.SetProfile(
                                uiProfileMapper.mapToUI(
                                    response.data
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The null checks come before the !! reads, so && short-circuiting keeps those reads from
     * running on null. A stored day 31 with month 4 still returns false through
     * isDateOfBirthValid.
     */
    private fun isProfileValid(): Boolean {
        return isEmailValid() && isFullNameValid() && _updateProfileState.value.updateProfileRequest.gender != null && _updateProfileState.value.updateProfileRequest.dateOfBirthDay != null && _updateProfileState.value.updateProfileRequest.dateOfBirthMonth != null && _updateProfileState.value.updateProfileRequest.dateOfBirthYear != null &&
                isDateOfBirthValid(
                    _updateProfileState.value.updateProfileRequest.dateOfBirthDay!!,
                    _updateProfileState.value.updateProfileRequest.dateOfBirthMonth!!,
                    _updateProfileState.value.updateProfileRequest.dateOfBirthYear!!
                )
    }

    /**
     * Every flag is derived from the request stored at call time, so callers must store a change
     * before calling. The date flag only checks for missing parts, never for validity.
     */
    private fun validateFields() {
        _updateProfileState.update {
            _updateProfileState.value.copy(
                emailErrorVisible = !isEmailValid(),
                emailError = getEmailError(),
                fullNameErrorVisible = !isFullNameValid(),
                fullNameError = getFullNameError(),
                genderErrorVisible = _updateProfileState.value.updateProfileRequest.gender == null,
                dateOfBirthErrorVisible = _updateProfileState.value.updateProfileRequest.dateOfBirthDay == null || _updateProfileState.value.updateProfileRequest.dateOfBirthMonth == null || _updateProfileState.value.updateProfileRequest.dateOfBirthYear == null
            )
        }
    }

    private fun isDateOfBirthValid(
        day: Int, month: Int, year: Int
    ): Boolean {
        // Impossible dates such as day 31 in month 4 are reported as invalid. The birth date must
        // be strictly before today's date in UTC, so today's own date is rejected.
        val selectDate = try {
            LocalDate(year, month, day)
        } catch (e: IllegalArgumentException) {
            return false
        }
        // Today's date is taken in UTC, not the device's zone, so near midnight the date compared
        // against can differ from the user's local date.
        val now = Clock.System.now().toLocalDateTime(TimeZone.UTC).date
        // Comparing epoch-day counts makes any date at least one day before today's UTC date pass.
        return selectDate.toEpochDays() < now.toEpochDays()
    }

    private fun isEmailValid(): Boolean {
        return getEmailError() == null
    }

    private fun getEmailError(): InputFieldError? {
        val emailPattern =
            Regex("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
        // Null or empty is checked first, so the !! below never runs on null, and an empty field
        // reports EMPTY, not INVALID.
        return if (_updateProfileState.value.updateProfileRequest.email.isNullOrEmpty()) {
            InputFieldError.EMPTY
        } else if (emailPattern.matches(_updateProfileState.value.updateProfileRequest.email!!)) {
            null
        } else {
            InputFieldError.INVALID
        }
    }

    private fun isFullNameValid(): Boolean {
        return getFullNameError() == null
    }

    private fun getFullNameError(): InputFieldError? {
        val nameRegex = Regex("[\\p{L}\\u0600-\\u06FF ]+")
        return if (_updateProfileState.value.updateProfileRequest.fullName.isNullOrEmpty()) {
            InputFieldError.EMPTY
        } else if (nameRegex.matches(_updateProfileState.value.updateProfileRequest.fullName!!)) {
            null
        } else {
            InputFieldError.INVALID
        }
    }

    /**
     * Passed as both callbacks of every error object built here. It clears the error fields in all
     * four states, whichever one raised the error, and leaves their other fields untouched.
     */
    private fun dismissError() {
        _createProfileState.update {
            _createProfileState.value.copy(
                authException = null,
                error = null
            )
        }
        _updateProfileState.update {
            _updateProfileState.value.copy(
                authException = null,
                error = null
            )
        }
        _userProfileState.update {
            _userProfileState.value.copy(
                authException = null,
                error = null
            )
        }
        _couponsViewState.update {
            it.copy(
                authException = null,
                error = null
            )
        }
    }
}
