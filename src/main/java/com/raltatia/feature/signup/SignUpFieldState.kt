/*
 * Holds the sign-up form's values in Compose mutable state, so reads during composition are
 * tracked and writes cause recomposition. Each value is reachable through a property, a getter and
 * a setter, and all three work on the same private MutableState. toSignUpFieldInput flattens the
 * state into SignUpFieldInput, replacing each dropdown option with its value. The companion Saver
 * lets rememberSaveable store the state and rebuild it later.
 */
package com.raltatia.feature.signup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import com.raltatia.composable.ui.model.DropdownMenuOption

/**
 * Every parameter has a default, so any leading subset may be passed. The values only seed the
 * states. Restore passes arguments by position, so userType must stay fourth, between email and
 * postal code.
 */
class SignUpFieldState(
    initialFirstName: String? = null, initialLastName: String? = null,
    initialEmail: String? = null, initialUserType: Int = 0,
    initialPostalCode: String? = null, initialNumOfCarsOption: DropdownMenuOption? = null,
    initialPhoneNumber: String? = null, initialReferralOption: DropdownMenuOption? = null,
) {

    /**
     * One MutableState per field, kept private so all access goes through the accessors below.
     */
    private val firstName: MutableState<String?> = mutableStateOf(initialFirstName)
    private val lastName: MutableState<String?> = mutableStateOf(initialLastName)
    private val email: MutableState<String?> = mutableStateOf(initialEmail)
    /**
     * The only non-null field; it defaults to 0.
     */
    private val userType: MutableState<Int> = mutableStateOf(initialUserType)
    private val postalCode: MutableState<String?> = mutableStateOf(initialPostalCode)
    /**
     * Dropdown fields keep the whole option object, not just its value, and the Saver stores these
     * objects as they are.
     */
    private val numOfCarsOption: MutableState<DropdownMenuOption?> = mutableStateOf(initialNumOfCarsOption)
    private val phoneNumber: MutableState<String?> = mutableStateOf(initialPhoneNumber)
    private val referralOption: MutableState<DropdownMenuOption?> = mutableStateOf(initialReferralOption)

    /** Read-write views of the fields for the form's composables. */
    var firstNameState: String?
        get() = firstName.value
        set(value) { firstName.value = value }
    var lastNameState: String?
        get() = lastName.value
        set(value) { lastName.value = value }
    var emailState: String?
        get() = email.value
        set(value) { email.value = value }
    var userTypeState: Int
        get() = userType.value
        set(value) { userType.value = value }
    var postalCodeState: String?
        get() = postalCode.value
        set(value) { postalCode.value = value }
    var numOfCarsOptionState: DropdownMenuOption?
        get() = numOfCarsOption.value
        set(value) { numOfCarsOption.value = value }
    var phoneNumberState: String?
        get() = phoneNumber.value
        set(value) { phoneNumber.value = value }
    var referralOptionState: DropdownMenuOption?
        get() = referralOption.value
        set(value) { referralOption.value = value }

    /**
     * These getters read the same states as the properties above, so either form returns the
     * current value.
     */
    fun getEmail(): String? = email.value
    fun getFirstName(): String? = firstName.value
    fun getLastName(): String? = lastName.value
    fun getNumOfCarsOption(): DropdownMenuOption? = numOfCarsOption.value
    fun getPhoneNumber(): String? = phoneNumber.value
    fun getPostalCode(): String? = postalCode.value
    fun getReferralOption(): DropdownMenuOption? = referralOption.value
    fun getUserType(): Int = userType.value

    /**
     * Writes go straight to the state. Under mutableStateOf's default structural equality, setting
     * a value equal to the current one does not notify readers.
     */
    fun setEmail(string: String?) {
        email.value = string
    }

    fun setFirstName(string: String?) {
        firstName.value = string
    }

    fun setLastName(string: String?) {
        lastName.value = string
    }

    fun setNumOfCarsOption(option: DropdownMenuOption?) {
        numOfCarsOption.value = option
    }

    fun setPhoneNumber(string: String?) {
        phoneNumber.value = string
    }

    fun setPostalCode(string: String?) {
        postalCode.value = string
    }

    fun setReferralOption(option: DropdownMenuOption?) {
        referralOption.value = option
    }

    fun setUserType(int: Int) {
        userType.value = int
    }

    /**
     * For example, a cars option whose value is "2" gives numOfCars "2", and a null option gives
     * null. The same rule applies to referral.
     */
    fun toSignUpFieldInput(): SignUpFieldInput {
        return SignUpFieldInput(
            getFirstName(), getLastName(), getEmail(),
            getPostalCode(), numOfCarsOption.value?.value, getPhoneNumber(),
            referralOption.value?.value, getUserType()
        )
    }

    /**
     * The save list order must match the restore casts index by index. Index 3 is the Int user
     * type, 5 and 7 are options, and the rest are strings. Reordering one side alone makes the
     * casts fail on restore.
     */
    companion object {
        /**
         * The default `Saver` implementation for
         * [SignUpFieldState].
         */
        val Saver: Saver<SignUpFieldState, Any> = listSaver(
            save = {
                listOf(
                    it.getFirstName(), it.getLastName(),
                    it.getEmail(), it.getUserType(),
                    it.getPostalCode(), it.getNumOfCarsOption(),
                    it.getPhoneNumber(), it.getReferralOption()
                )
            },
            restore = {
                SignUpFieldState(
                    it[0] as String?, it[1] as String?,
                    it[2] as String?, it[3] as Int,
                    it[4] as String?, it[5] as DropdownMenuOption?,
                    it[6] as String?, it[7] as DropdownMenuOption?
                )
            }
        )
    }
}
