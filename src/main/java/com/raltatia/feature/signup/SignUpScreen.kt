/*
 * Renders a sign-up form with Compose. SignUpScreen turns the view model's flows into state and
 * passes plain values and callbacks to SignUpScreenScaffold. The scaffold draws a top bar with a
 * back button, leaves the form out while loading is INITIALIZING, and adds a loading animation for
 * INITIALIZING and LOADING. SignUpScreenContent keeps field values in a remembered state object
 * and shows extra fields based on the selected user type index. Field errors arrive as a map keyed
 * by SignUpField, which drives focus both when the map changes and on the keyboard's Next action
 * through moveFocusToNextError.
 */
package com.raltatia.feature.signup

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.autocomplete.AutoCompleteTextField
import app.autocomplete.GATextFieldWithDropdownMenu
import app.autocomplete.LinkText
import app.autocomplete.ButtonToggleGroup
import app.autocomplete.primaryButtonRes
import app.autocomplete.LoadingAnimation
import app.autocomplete.spacer
import app.theme.BrandColors.colorK
import app.model.AutoCompleteSuggestion
import app.model.LinkTextModel
import ui.theme.Dimens
import ui.theme.Typography
import com.raltatia.android.R
import com.raltatia.composable.ui.model.DropdownMenuOption
import kotlinx.coroutines.launch

/**
 * Each collectAsState call subscribes to one view model flow, so any emission recomposes this
 * function and the scaffold below with the new values. User actions go back to the view model only
 * through the lambdas passed down.
 */
@Composable
internal fun SignUpScreen(
    viewModel: SignUpViewModel,
    input: SignUpInput,
    config: SignUpFieldConfig,
    onLinkClick: (url: String) -> Unit,
    onBackClick: () -> Unit
) {
    val screenState = viewModel.loadingStateFlow
        .collectAsState()
    // This flow is given an explicit initial value, so the suggestion list is empty until its
    // first emission.
    val postalCodeSuggestions = viewModel.postalCodeSuggestions
        .collectAsState(emptyList())
    val expandPostalCodeOptions = viewModel.postalCodeExpandedFlow
        .collectAsState()
    val referralSourceOptions = viewModel.postalCodeOptions
        .collectAsState()
    val errors = viewModel.fieldErrorsFlow
        .collectAsState()
    SignUpScreenScaffold(
        input = input,
        config = config,
        screenState = screenState.value,
        postalCodeSuggestions = postalCodeSuggestions.value,
        expandPostalCodeOptions = expandPostalCodeOptions.value,
        referralSourceOptions = referralSourceOptions.value,
        errorMap = errors.value,
        onZipCodeChanged = { zip -> viewModel.searchPostalCode(zip) },
        expandPostalCode = { bool -> viewModel.expandPostalCode(bool) },
        onAgreeClick = { input -> viewModel.onAgreeClick(input) },
        onLinkClick = onLinkClick,
        onBackClick = onBackClick,
        clearErrors = { input ->
            viewModel.clearErrors(input)
        }
    )
}
/**
 * Field values live in the remembered state object, not in the view model. They reach the view
 * model only as a SignUpFieldInput snapshot, built when the user type toggles or when agree is
 * pressed. Typing in a field does not call clearErrors, so an error stays shown until errorMap
 * changes.
 */
@Suppress("LongMethod")
@OptIn(androidx.compose.material.ExperimentalMaterialApi::class)
@Composable
internal fun SignUpScreenContent(
    input: SignUpInput,
    config: SignUpFieldConfig,
    postalCodeSuggestions: List<AutoCompleteSuggestion>,
    expandPostalCodeOptions: Boolean,
    referralSourceOptions: List<DropdownMenuOption>,
    errorMap: Map<SignUpField, FieldError>,
    onZipCodeChanged: (zip: String) -> Unit,
    expandPostalCode: (expand: Boolean) -> Unit,
    onAgreeClick: (input: SignUpFieldInput) -> Unit,
    onLinkClick: (url: String) -> Unit,
    clearErrors: (input: SignUpFieldInput) -> Unit
) {
    // Only the two names, the email and the user type are seeded from the arguments. The other
    // fields start with whatever rememberSignUpFieldState gives them.
    val state = rememberSignUpFieldState(
        input.firstName,
        input.lastName,
        input.email,
        config.userType
    )

    // Observe all error states
    val firstNameError = errorMap[SignUpField.FIRST_NAME]
    val lastNameError = errorMap[SignUpField.LAST_NAME]
    val emailError = errorMap[SignUpField.EMAIL]
    val userTypeError = errorMap[SignUpField.USER_SELECTION]
    val postalCodeError = errorMap[SignUpField.POSTAL_CODE]
    val phoneNumberError = errorMap[SignUpField.PHONE_NUMBER]
    val referralError = errorMap[SignUpField.REFERRAL]

    // The column scrolls with this state, and the agree button reads the same state to decide
    // whether to scroll or submit.
    val scrollState = rememberScrollState()

    // focus management
    val focusManager = LocalFocusManager.current
    // The map is remembered with no key, so it is built once per composition of this content. It
    // holds one requester for every SignUpField except USER_SELECTION, because the toggle group
    // has no focus target. Each `!!` lookup below relies on its field being in this map.
    val focusRequesters = remember {
        SignUpField.values().filterNot { it == SignUpField.USER_SELECTION }
            .associateWith { FocusRequester() }
    }
    // The map is rebuilt only when errorMap changes. The onNext lambdas capture it, so they always
    // see the errors from the latest map.
    val errorList = remember(errorMap) { errorMap.keys.toList() }

    // Automatically move focus to the first invalid field on errors
    LaunchedEffect(errorMap) {
        // The effect restarts whenever errorMap changes. It targets the first key in the map's
        // iteration order. If that key is USER_SELECTION, the lookup gives null and focus does not
        // move.
        errorMap.keys.firstOrNull()?.let { focusRequesters[it]?.requestFocus() }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(
                start = Dimens.screenPadding,
                end = Dimens.screenPadding
            )
    ) {
        spacer(height = 16.dp)
        // Each text field writes each edit straight into the state object, and a null value is
        // shown as an empty string. The onNext handler skips ahead to the next field with an
        // error, if there is one.
        formField(
            inputText = state.firstNameState ?: "",
            formAction = { state.firstNameState = it },
            label = stringResource(R.string.signup_first_name_label),
            modifier = Modifier.focusRequester(focusRequesters[SignUpField.FIRST_NAME]!!),
            isError = firstNameError != null,
            errorText = firstNameError?.let { generateError(error = it) },
            singleLine = false,
            keyboardActions = KeyboardActions(onNext = {
                moveFocusToNextError(focusManager, errorList, focusRequesters, SignUpField.FIRST_NAME)
            })
        )
        formField(
            inputText = state.lastNameState ?: "",
            formAction = { state.lastNameState = it },
            label = stringResource(R.string.signup_last_name_label),
            modifier = Modifier.focusRequester(focusRequesters[SignUpField.LAST_NAME]!!),
            helper = stringResource(R.string.signup_name_helper_label),
            isError = lastNameError != null,
            errorText = lastNameError?.let { generateError(error = it) },
            singleLine = false,
            keyboardActions = KeyboardActions(onNext = {
                moveFocusToNextError(focusManager, errorList, focusRequesters, SignUpField.LAST_NAME)
            })
        )
        formField(
            inputText = state.emailState ?: "",
            formAction = { state.emailState = it },
            label = stringResource(R.string.signup_email_label),
            modifier = Modifier.focusRequester(focusRequesters[SignUpField.EMAIL]!!),
            isError = emailError != null,
            errorText = emailError?.let { generateError(error = it) },
            singleLine = false,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
            keyboardActions = KeyboardActions(onNext = {
                moveFocusToNextError(focusManager, errorList, focusRequesters, SignUpField.EMAIL)
            })
        )
        spacer(height = 8.dp)
        // The selected index is stored in state, and clearErrors gets a fresh snapshot so the view
        // model can drop errors for the new selection. The visibility checks below treat -1 as "no
        // type chosen".
        ButtonToggleGroup(
            options = stringArrayResource(id = R.array.signup_user_type_label).toList(),
            initialSelectedIndex = state.userTypeState,
            onOptionSelect = { index ->
                state.userTypeState = index
                clearErrors(state.toSignUpFieldInput())
            }
        )
        // This error is read through msgId directly instead of generateError. It is shown as a
        // single centred line under the toggle group.
        userTypeError?.let {
            spacer(height = 6.dp)
            Text(
                text = stringResource(it.msgId),
                modifier = Modifier.fillMaxWidth(),
                color = colorK,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = Typography.labelMedium
            )
        }
        spacer(height = 8.dp)
        // The postal code field appears once any user type is selected, meaning any index other
        // than -1.
        AnimatedVisibility(
            visible = state.userTypeState != -1
        ) {
            // Index 1 gets the owner label. Index 0 or any other index gets the renter label.
            val zipCodeLabel = when (state.userTypeState) {
                1 -> R.string.signup_owner_zipcode_label
                else -> R.string.signup_renter_zipcode_label
            }
            // A typed change is first sent to the postal code search and then stored. A picked
            // suggestion closes the menu, replaces the text and moves focus with a plain Next, not
            // toward an error.
            AutoCompleteTextField(
                value = state.postalCodeState ?: "",
                suggestions = postalCodeSuggestions,
                expanded = expandPostalCodeOptions,
                label = stringResource(id = zipCodeLabel),
                modifier = Modifier.focusRequester(focusRequesters[SignUpField.POSTAL_CODE]!!),
                helperText = stringResource(R.string.signup_zipcode_helper_label),
                isError = postalCodeError != null,
                errorText = postalCodeError?.let { generateError(error = it) },
                onValueChange = { valueChanged ->
                    onZipCodeChanged(valueChanged)
                    state.postalCodeState = valueChanged
                },
                onSuggestionClick = { selectedText ->
                    expandPostalCode(false)
                    state.postalCodeState = selectedText
                    focusManager.moveFocus(FocusDirection.Next)
                },
                onDismissRequest = { expandPostalCode(false) },
                keyboardActions = KeyboardActions(onNext = {
                    moveFocusToNextError(focusManager, errorList, focusRequesters, SignUpField.POSTAL_CODE)
                })
            )
        }
        // The car count and phone fields are shown only for user type index 1.
        AnimatedVisibility(
            visible = state.userTypeState == 1
        ) {
            val numOfCarOptions = stringArrayResource(id = R.array.signup_num_of_cars_options)
            val numOfCarOptionsValue =
                stringArrayResource(id = R.array.signup_num_of_cars_options_values)
            // Labels and values are paired by position. If the two arrays differ in length, zip
            // stops at the shorter one, so extra entries never show up as options.
            val options = numOfCarOptions.zip(numOfCarOptionsValue) { option, value ->
                DropdownMenuOption(option, value)
            }
            Column {
                GATextFieldWithDropdownMenu(
                    selectedIndex = state.numOfCarsOptionState?.let {
                        options
                            .indexOf(it)
                    },
                    options = options,
                    onOptionSelected = { _, dropdownMenuItem ->
                        state.numOfCarsOptionState = dropdownMenuItem
                        moveFocusToNextError(
                            focusManager,
                            errorList,
                            focusRequesters,
                            SignUpField.NUM_OF_CARS
                        )
                    },
                    label = stringResource(R.string.signup_num_of_cars_label),
                    modifier = Modifier.focusRequester(focusRequesters[SignUpField.NUM_OF_CARS]!!)
                )
                // The phone field changes state only through formAction. It moves focus the same
                // way as the other text fields.
                formField(
                    inputText = state.phoneNumberState ?: "",
                    label = stringResource(R.string.signup_number_label),
                    modifier = Modifier.focusRequester(focusRequesters[SignUpField.PHONE_NUMBER]!!),
                    isError = phoneNumberError != null,
                    errorText = phoneNumberError?.let { generateError(error = it) },
                    singleLine = false,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(onNext = {
                        moveFocusToNextError(focusManager, errorList, focusRequesters, SignUpField.PHONE_NUMBER)
                    }),
                    formAction = { inputText ->
                        state.phoneNumberState = inputText
                    }
                )
            }
        }
        // The referral menu appears for any selected user type. Picking an option stores it and
        // moves focus with a plain Next.
        AnimatedVisibility(
            visible = state.userTypeState != -1
        ) {
            GATextFieldWithDropdownMenu(
                selectedIndex = state.referralOptionState?.let {
                    referralSourceOptions
                        .indexOf(it)
                },
                options = referralSourceOptions,
                onOptionSelected = { _, dropdownMenuItem ->
                    state.referralOptionState = dropdownMenuItem
                    focusManager.moveFocus(FocusDirection.Next)
                },
                label = stringResource(R.string.signup_referral_label),
                modifier = Modifier.focusRequester(focusRequesters[SignUpField.REFERRAL]!!),
                isError = referralError != null,
                errorText = referralError?.let { generateError(error = it) }
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        spacer(height = 10.dp)
        // The four pieces are drawn as one text. Only the two entries with a tag and an annotation
        // are clickable, and each hands the annotation value to onLinkClick. openInBrowser is
        // false, so opening the link is left to the caller.
        LinkText(
            items = listOf(
                LinkTextModel(textId = R.string.signup_tos_description_1),
                LinkTextModel(
                    textId = R.string.signup_tos_link_text,
                    tag = "tos link",
                    annotation = "https://legacy.www.rental.example/terms/terms-of-service?embed=true",
                    onClick = { onLinkClick(it) }
                ),
                LinkTextModel(textId = R.string.signup_tos_description_2),
                LinkTextModel(
                    textId = R.string.signup_privacy_policy_link_text,
                    tag = "privacy_policy link",
                    annotation = "https://legacy.www.rental.example/terms/privacy-policy?embed=true",
                    onClick = { onLinkClick(it) }
                )
            ),
            openInBrowser = false,
            textStyle = Typography.labelLarge.copy(textAlign = TextAlign.Center)
        )
        val coroutineScope = rememberCoroutineScope()
        // Submitting needs the form to be scrolled to the bottom. For example, with value 0 and
        // maxValue 400, the first press only scrolls to 400, and a later press with value 400
        // submits. When the content fits, both are 0, so the first press submits.
        primaryButtonRes(
            R.string.signup_agree_button,
            modifier = Modifier.focusable().padding(start = 0.dp, top = 12.dp, bottom = 24.dp),
            textStyle = Typography.titleMedium,
            onClick = {
                if (scrollState.value != scrollState.maxValue) {
                    // scrollTo suspends, so it runs in the remembered scope instead of the click
                    // handler.
                    coroutineScope.launch {
                        scrollState.scrollTo(scrollState.maxValue)
                    }
                } else {
                    onAgreeClick(state.toSignUpFieldInput())
                }
            }
        )
    }
}

/**
 * The back icon only forwards to onBackClick. The scaffold adds no other behavior beyond the
 * loading rules below.
 */
@Composable
fun SignUpScreenScaffold(
    input: SignUpInput,
    config: SignUpFieldConfig,
    screenState: SignUpLoadState,
    postalCodeSuggestions: List<AutoCompleteSuggestion>,
    expandPostalCodeOptions: Boolean,
    referralSourceOptions: List<DropdownMenuOption>,
    errorMap: Map<SignUpField, FieldError>,
    onZipCodeChanged: (zip: String) -> Unit,
    expandPostalCode: (expand: Boolean) -> Unit,
    onAgreeClick: (input: SignUpFieldInput) -> Unit,
    onLinkClick: (url: String) -> Unit,
    onBackClick: () -> Unit,
    clearErrors: (input: SignUpFieldInput) -> Unit
) {
    // The scaffold's padding values are applied to the box so the form does not sit under the top
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(
                        onClick = { onBackClick() }
                    ) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                backgroundColor = Color.White
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
        ) {
            // The form is not composed at all during INITIALIZING, so its remembered field state
            // is created only after that phase ends. During LOADING the form stays composed and
            // keeps what the user entered.
            if (screenState != SignUpLoadState.INITIALIZING) {
                SignUpScreenContent(
                    input,
                    config,
                    postalCodeSuggestions,
                    expandPostalCodeOptions,
                    referralSourceOptions,
                    errorMap,
                    onZipCodeChanged,
                    expandPostalCode,
                    onAgreeClick,
                    onLinkClick,
                    clearErrors
                )
            }
        }
    }

    // The animation is emitted after the Scaffold, as a sibling within the same caller. Any other
    // load state draws nothing extra here.
    when (screenState) {
        SignUpLoadState.INITIALIZING -> LoadingAnimation(false)
        SignUpLoadState.LOADING -> LoadingAnimation()
        else -> {
            // no-op
        }
    }
}

/**
 * A ServerError carries its own message text. Every other kind is turned into a string from its
 * msgId, which is why this must run inside composition.
 */
@Composable
fun generateError(error: FieldError): String {
    return when (error) {
        is FieldError.ServerError -> error.msg
        else -> stringResource(id = error.msgId)
    }
}

/**
 * Moves focus forward from currentField. It goes to the next field that has an error if one
 * follows in enum order, and otherwise falls back to a plain Next. Among the remaining errors, the
 * choice follows errorList order, which is the error map's key order, not enum order. For errors
 * [EMAIL, REFERRAL] with currentField EMAIL, EMAIL is removed as the current field, and REFERRAL
 * gets focus if it is declared after EMAIL.
 */
fun moveFocusToNextError(
    focusManager: FocusManager,
    errorList: List<SignUpField>,
    focusRequesters: Map<SignUpField, FocusRequester>,
    currentField: SignUpField
) {
    // No errors, move focus to the next field
    if (errorList.isEmpty()) {
        // With no errors at all, the action behaves like a normal Next.
        focusManager.moveFocus(FocusDirection.Next)
    } else {
        // Make a copy of the error list so we can process it
        val errorFieldList: MutableList<SignUpField> = errorList.toMutableList()

        // User selection can't be focused on so remove it
        errorFieldList.remove(SignUpField.USER_SELECTION)

        // Remove entries from errorFieldList up to and including currentField
        val signUpFieldList: List<SignUpField> = SignUpField.values().toList()
        // currentField is always an enum value, so its index is found. The subList then covers
        // every field declared before it, plus the field itself.
        val currentIndex = signUpFieldList.indexOf(currentField)
        val entriesToRemove: Set<SignUpField> = signUpFieldList
            .subList(
                0,
                currentIndex + 1
            )
            .toSet()
        // After removing the current and earlier fields, only errors declared after currentField
        // remain.
        errorFieldList.removeAll(entriesToRemove)

        // No errors after the current field, move focus to the next field
        if (errorFieldList.isEmpty()) {
            // No error comes after the current field, so focus moves on normally. Otherwise the
            // first remaining error asks for focus, and this does nothing if that field has no
            // requester.
            focusManager.moveFocus(FocusDirection.Next)
        } else {
            // Lastly, request focus on the next invalid field
            focusRequesters[errorFieldList.first()]?.requestFocus()
        }
    }
}
