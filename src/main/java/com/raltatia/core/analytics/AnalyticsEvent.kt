/*
 * Defines the fixed catalogue of analytics events as enum constants, each pairing a display event
 * name with the category, object name, element type and action it is built from, plus the extra
 * properties that event may carry. When the enum is first loaded, every constant rebuilds its
 * expected name from those four parts and logs a message through Logger if the stored eventName
 * differs; the load continues either way. Each constant also builds its own allowedProperties
 * list: eight shared base properties followed by its own entries. Callers ask isPropertyAllowed,
 * which accepts a property only when it is in that list and the property's own isValueAllowed
 * check passes for the given value.
 */
package com.raltatia.core.analytics

import logging.Logger

/**
 * eventName, category, objectName, objectType and action are public vals, and the name check in
 * init reads all of them. properties is a plain constructor parameter, not a val, so no code can
 * read it after construction except through allowedProperties. Leaving it out gives emptyList, so
 * such an entry accepts only the eight base properties. Constants are created in declaration
 * order, so ordinal values follow the order below, and inserting an entry shifts the ordinal of
 * every later one.
 */
enum class AnalyticsEvent(
    val eventName: String,
    val category: AnalyticsCategory,
    val objectName: String,
    val objectType: ElementType,
    val action: ActionType,
    properties: List<AnalyticsProperty> = emptyList()
) {
    /**
     * The init check rebuilds this entry's name as categoryName + " - " + "Add Payment Card" + " "
     * + BUTTON.value + " " + TAPPED.value. That matches the stored string only if those three
     * values are "Account", "Button" and "Tapped". The comparison is exact and case-sensitive, so
     * a changed capital letter or an extra space in either string triggers the log line. With no
     * properties argument, only the eight base properties pass isPropertyAllowed for this event.
     */
    ACCOUNT_ADD_PAYMENT_CARD_BUTTON_TAPPED(
        eventName = "Account - Add Payment Card Button Tapped",
        category = AnalyticsCategory.ACCOUNT,
        objectName = "Add Payment Card",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The same objectName, "Continue with Facebook", also appears under CHECKOUT and TRIPS. The
     * three eventName strings differ only through the category prefix. If one of these entries
     * moved to another category, two identical event names would result, and nothing in this enum
     * detects that.
     */
    ACCOUNT_CONTINUE_WITH_FACEBOOK_BUTTON_TAPPED(
        eventName = "Account - Continue with Facebook Button Tapped",
        category = AnalyticsCategory.ACCOUNT,
        objectName = "Continue with Facebook",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * Unlike ACCOUNT_EDIT_BUTTON_TAPPED, this entry passes no properties. A card-related property
     * sent with it fails the contains test in isPropertyAllowed and is rejected before its value
     * is ever checked.
     */
    ACCOUNT_DELETE_PAYMENT_CARD_BUTTON_TAPPED(
        eventName = "Account - Delete Payment Card Button Tapped",
        category = AnalyticsCategory.ACCOUNT,
        objectName = "Delete Payment Card",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * allowedProperties here holds 13 entries: the eight base ones plus these five. PHONE_NUMBER
     * is a different constant from the PHONE used by the onboarding submit entries.
     * isPropertyAllowed(PHONE, anyValue) therefore returns false for this event, however valid the
     * value is.
     */
    ACCOUNT_EDIT_BUTTON_TAPPED(
        eventName = "Account - Edit Button Tapped",
        category = AnalyticsCategory.ACCOUNT,
        objectName = "Edit",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.FIRST_NAME,
            AnalyticsProperty.MIDDLE_NAME,
            AnalyticsProperty.LAST_NAME,
            AnalyticsProperty.EMAIL,
            AnalyticsProperty.PHONE_NUMBER
        )
    ),
    /**
     * The cancel step takes no properties, while the edit and done steps both list the five
     * identity fields. Any of FIRST_NAME, EMAIL and the others sent with this event is rejected by
     * isPropertyAllowed.
     */
    ACCOUNT_EDIT_CANCEL_BUTTON_TAPPED(
        eventName = "Account - Edit Cancel Button Tapped",
        category = AnalyticsCategory.ACCOUNT,
        objectName = "Edit Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * This list is a separate literal from the one in ACCOUNT_EDIT_BUTTON_TAPPED, even though the
     * two hold the same five fields. Nothing shares them, so adding a field to one entry leaves
     * the other still rejecting it.
     */
    ACCOUNT_EDIT_DONE_BUTTON_TAPPED(
        eventName = "Account - Edit Done Button Tapped",
        category = AnalyticsCategory.ACCOUNT,
        objectName = "Edit Done",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.FIRST_NAME,
            AnalyticsProperty.MIDDLE_NAME,
            AnalyticsProperty.LAST_NAME,
            AnalyticsProperty.EMAIL,
            AnalyticsProperty.PHONE_NUMBER
        )
    ),
    /**
     * "License" is also the objectName of CHECKOUT_LICENSE_BUTTON_TAPPED. That entry accepts USE,
     * but this one has no properties, so USE fails isPropertyAllowed here.
     */
    ACCOUNT_LICENSE_BUTTON_TAPPED(
        eventName = "Account - License Button Tapped",
        category = AnalyticsCategory.ACCOUNT,
        objectName = "License",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    ACCOUNT_LOGOUT_BUTTON_TAPPED(
        eventName = "Account - Logout Button Tapped",
        category = AnalyticsCategory.ACCOUNT,
        objectName = "Logout",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    ACCOUNT_PAYMENT_BUTTON_TAPPED(
        eventName = "Account - Payment Button Tapped",
        category = AnalyticsCategory.ACCOUNT,
        objectName = "Payment",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The objectName "Refresh" recurs in EARNINGS_REFRESH_BUTTON_TAPPED and
     * EARNINGS_REFRESH_PROCESS_COMPLETED. The three event names stay distinct only because the
     * category prefix, the element type or the action differs.
     */
    ACCOUNT_REFRESH_BUTTON_TAPPED(
        eventName = "Account - Refresh Button Tapped",
        category = AnalyticsCategory.ACCOUNT,
        objectName = "Refresh",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * With objectType WIDGET, the rebuilt name is "<categoryName> - Car <WIDGET.value>
     * <VIEWED.value>". For it to equal the stored string, the category must render as "Android
     * Widget", WIDGET as "Widget" and VIEWED as "Viewed".
     */
    ANDROID_WIDGET_CAR_WIDGET_VIEWED(
        eventName = "Android Widget - Car Widget Viewed",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Car",
        objectType = ElementType.WIDGET,
        action = ActionType.VIEWED
    ),
    /**
     * This entry accepts CAR_ID on top of the base eight, for nine in total. The lock and unlock
     * entries in this category keep the same single-property list, each as its own literal.
     */
    ANDROID_WIDGET_CAR_DETAILS_BUTTON_TAPPED(
        eventName = "Android Widget - Car Details Button Tapped",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Car Details",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    /**
     * The three Installation process entries (started, completed, canceled) each list
     * WIDGET_COUNT. The iOS installation entry uses CAR_COUNT instead. Each property is accepted
     * only by the entries that list it, so CAR_COUNT is rejected here and WIDGET_COUNT is rejected
     * there.
     */
    ANDROID_WIDGET_INSTALLATION_PROCESS_STARTED(
        eventName = "Android Widget - Installation Process Started",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Installation",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.WIDGET_COUNT
        )
    ),
    ANDROID_WIDGET_INSTALLATION_PROCESS_COMPLETED(
        eventName = "Android Widget - Installation Process Completed",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Installation",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.WIDGET_COUNT
        )
    ),
    /**
     * The stored name spells "Canceled" with one L, so ActionType.CANCELED.value must use that
     * same spelling for the init check to stay quiet. The same holds for every other CANCELED
     * entry.
     */
    ANDROID_WIDGET_INSTALLATION_PROCESS_CANCELED(
        eventName = "Android Widget - Installation Process Canceled",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Installation",
        objectType = ElementType.PROCESS,
        action = ActionType.CANCELED,
        properties = listOf(
            AnalyticsProperty.WIDGET_COUNT
        )
    ),
    ANDROID_WIDGET_LIST_A_CAR_BUTTON_TAPPED(
        eventName = "Android Widget - List a Car Button Tapped",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "List a Car",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    ANDROID_WIDGET_LOCK_BUTTON_TAPPED(
        eventName = "Android Widget - Lock Button Tapped",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Lock",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    /**
     * Removal lists both CAR_ID and WIDGET_COUNT, giving ten allowed properties. There is no
     * removal Started or Canceled entry to keep in step with it.
     */
    ANDROID_WIDGET_REMOVAL_PROCESS_COMPLETED(
        eventName = "Android Widget - Removal Process Completed",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Removal",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.WIDGET_COUNT
        )
    ),
    /**
     * No properties are listed, so any sign-in detail passed with this event fails
     * isPropertyAllowed. Only the eight base properties are accepted.
     */
    ANDROID_WIDGET_SIGN_IN_WITH_FACEBOOK_BUTTON_TAPPED(
        eventName = "Android Widget - Sign In with Facebook Button Tapped",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Sign In with Facebook",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    ANDROID_WIDGET_SIGNED_OUT_WIDGET_VIEWED(
        eventName = "Android Widget - Signed Out Widget Viewed",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Signed Out",
        objectType = ElementType.WIDGET,
        action = ActionType.VIEWED
    ),
    ANDROID_WIDGET_UNLOCK_BUTTON_TAPPED(
        eventName = "Android Widget - Unlock Button Tapped",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Unlock",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    /**
     * The objectName here starts with "Widget", so the rebuilt name is "Android Widget - Widget
     * List a Car Button Tapped". The repeated word is expected. The init check reads only
     * objectName, never the constant's own name, and this entry is distinguished from
     * ANDROID_WIDGET_LIST_A_CAR_BUTTON_TAPPED by that leading word alone.
     */
    ANDROID_WIDGET_WIDGET_LIST_A_CAR_BUTTON_TAPPED(
        eventName = "Android Widget - Widget List a Car Button Tapped",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Widget List a Car",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * Same pattern as the entry above: the objectName "Widget Sign In" makes the word appear twice
     * in the event name. Dropping it from objectName would make the init check log a mismatch
     * unless eventName changed too.
     */
    ANDROID_WIDGET_WIDGET_SIGN_IN_BUTTON_TAPPED(
        eventName = "Android Widget - Widget Sign In Button Tapped",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Widget Sign In",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * This is a WIDGET/VIEWED entry with no properties. It accepts only the base eight, just like
     * the car and signed-out widget views.
     */
    ANDROID_WIDGET_ZERO_CAR_WIDGET_VIEWED(
        eventName = "Android Widget - Zero Car Widget Viewed",
        category = AnalyticsCategory.ANDROID_WIDGET,
        objectName = "Zero Car",
        objectType = ElementType.WIDGET,
        action = ActionType.VIEWED
    ),
    /**
     * The button step lists three properties. The completed and failed linkage steps below add
     * EMAIL, so EMAIL is accepted for those outcomes but rejected for this tap.
     */
    AUTH_ACCOUNT_LINKAGE_BUTTON_TAPPED(
        eventName = "Auth - Account Linkage Button Tapped",
        category = AnalyticsCategory.AUTH,
        objectName = "Account Linkage",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.UBER_DRIVER_ID,
            AnalyticsProperty.PROVIDER,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * Four properties are listed, giving twelve allowed in total. The failed entry below uses the
     * identical list, so both outcomes accept the same keys.
     */
    AUTH_ACCOUNT_LINKAGE_PROCESS_COMPLETED(
        eventName = "Auth - Account Linkage Process Completed",
        category = AnalyticsCategory.AUTH,
        objectName = "Account Linkage",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.EMAIL,
            AnalyticsProperty.UBER_DRIVER_ID,
            AnalyticsProperty.PROVIDER,
            AnalyticsProperty.SOURCE
        )
    ),
    AUTH_ACCOUNT_LINKAGE_PROCESS_FAILED(
        eventName = "Auth - Account Linkage Process Failed",
        category = AnalyticsCategory.AUTH,
        objectName = "Account Linkage",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.EMAIL,
            AnalyticsProperty.UBER_DRIVER_ID,
            AnalyticsProperty.PROVIDER,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * Both the category and the objectName are "Auth", so the expected string is "Auth - Auth
     * Process Completed", with the word repeated by design. This outcome accepts EMAIL and the
     * three other properties listed.
     */
    AUTH_AUTH_PROCESS_COMPLETED(
        eventName = "Auth - Auth Process Completed",
        category = AnalyticsCategory.AUTH,
        objectName = "Auth",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.EMAIL,
            AnalyticsProperty.UBER_DRIVER_ID,
            AnalyticsProperty.PROVIDER,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * The failed outcome keeps only PROVIDER and SOURCE. EMAIL and the third property listed on
     * the completed entry are rejected for a failure even though the completed event accepts them.
     */
    AUTH_AUTH_PROCESS_FAILED(
        eventName = "Auth - Auth Process Failed",
        category = AnalyticsCategory.AUTH,
        objectName = "Auth",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.PROVIDER,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * The login tap accepts the same three properties as the account-linkage tap. EMAIL is not
     * among them, so it is rejected here.
     */
    AUTH_LOGIN_BUTTON_TAPPED(
        eventName = "Auth - Login Button Tapped",
        category = AnalyticsCategory.AUTH,
        objectName = "Login",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.UBER_DRIVER_ID,
            AnalyticsProperty.PROVIDER,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * UMR_ID, MERGE_TYPE and SOURCE are shared by five AUTH entries: this button, the completed
     * and failed processes, Merge Later and Resend Email. Each keeps its own copy of the list, so
     * a new merge property has to be added to all five.
     */
    AUTH_MERGE_ACCOUNTS_BUTTON_TAPPED(
        eventName = "Auth - Merge Accounts Button Tapped",
        category = AnalyticsCategory.AUTH,
        objectName = "Merge Accounts",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.UMR_ID,
            AnalyticsProperty.MERGE_TYPE,
            AnalyticsProperty.SOURCE
        )
    ),
    AUTH_MERGE_ACCOUNTS_PROCESS_COMPLETED(
        eventName = "Auth - Merge Accounts Process Completed",
        category = AnalyticsCategory.AUTH,
        objectName = "Merge Accounts",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.UMR_ID,
            AnalyticsProperty.MERGE_TYPE,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * The failed merge outcome carries no error property. Unlike the failed entries in CHECKOUT or
     * TRIPS, it rejects ERROR_CODE.
     */
    AUTH_MERGE_ACCOUNTS_PROCESS_FAILED(
        eventName = "Auth - Merge Accounts Process Failed",
        category = AnalyticsCategory.AUTH,
        objectName = "Merge Accounts",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.UMR_ID,
            AnalyticsProperty.MERGE_TYPE,
            AnalyticsProperty.SOURCE
        )
    ),
    AUTH_MERGE_LATER_BUTTON_TAPPED(
        eventName = "Auth - Merge Later Button Tapped",
        category = AnalyticsCategory.AUTH,
        objectName = "Merge Later",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.UMR_ID,
            AnalyticsProperty.MERGE_TYPE,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * Despite the objectName "Resend Email", this entry lists the merge properties and not EMAIL.
     * isPropertyAllowed(EMAIL, value) returns false for it.
     */
    AUTH_RESEND_EMAIL_BUTTON_TAPPED(
        eventName = "Auth - Resend Email Button Tapped",
        category = AnalyticsCategory.AUTH,
        objectName = "Resend Email",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.UMR_ID,
            AnalyticsProperty.MERGE_TYPE,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * The cell-network path lists only REACHABILITY, COMMAND and TIME_MS. None of the distance,
     * accuracy, RSSI or CONNECT_ID properties used by the other BLE Trial entries apply here.
     */
    BLE_TRIAL_CELL_NETWORK_COMMAND_PROCESS_COMPLETED(
        eventName = "BLE Trial - Cell Network Command Process Completed",
        category = AnalyticsCategory.BLE_TRIAL,
        objectName = "Cell Network Command",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.REACHABILITY,
            AnalyticsProperty.COMMAND,
            AnalyticsProperty.TIME_MS
        )
    ),
    /**
     * The failed variant adds ERROR, a different constant from ERROR_CODE. ERROR_CODE is therefore
     * rejected for every BLE Trial entry.
     */
    BLE_TRIAL_CELL_NETWORK_COMMAND_PROCESS_FAILED(
        eventName = "BLE Trial - Cell Network Command Process Failed",
        category = AnalyticsCategory.BLE_TRIAL,
        objectName = "Cell Network Command",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.REACHABILITY,
            AnalyticsProperty.COMMAND,
            AnalyticsProperty.TIME_MS,
            AnalyticsProperty.ERROR
        )
    ),
    /**
     * The command outcome lists eight properties, so sixteen pass the contains test. The rebuilt
     * name requires the category to render as "BLE Trial", with the capitals exactly as in the
     * stored string.
     */
    BLE_TRIAL_COMMAND_PROCESS_COMPLETED(
        eventName = "BLE Trial - Command Process Completed",
        category = AnalyticsCategory.BLE_TRIAL,
        objectName = "Command",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.CONNECT_ID,
            AnalyticsProperty.DISTANCE,
            AnalyticsProperty.USER_LOC_ACCURACY,
            AnalyticsProperty.CAR_LOC_ACCURACY,
            AnalyticsProperty.REACHABILITY,
            AnalyticsProperty.RSSI,
            AnalyticsProperty.COMMAND,
            AnalyticsProperty.TIME_MS
        )
    ),
    /**
     * This has the same eight properties as the completed entry, plus ERROR, for seventeen
     * accepted keys. Only the failed entries of the BLE Trial category accept ERROR.
     */
    BLE_TRIAL_COMMAND_PROCESS_FAILED(
        eventName = "BLE Trial - Command Process Failed",
        category = AnalyticsCategory.BLE_TRIAL,
        objectName = "Command",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.CONNECT_ID,
            AnalyticsProperty.DISTANCE,
            AnalyticsProperty.USER_LOC_ACCURACY,
            AnalyticsProperty.CAR_LOC_ACCURACY,
            AnalyticsProperty.REACHABILITY,
            AnalyticsProperty.RSSI,
            AnalyticsProperty.COMMAND,
            AnalyticsProperty.TIME_MS,
            AnalyticsProperty.ERROR
        )
    ),
    /**
     * Connect omits COMMAND, which the command and reservation entries include. COMMAND is
     * rejected for both connect outcomes.
     */
    BLE_TRIAL_CONNECT_PROCESS_COMPLETED(
        eventName = "BLE Trial - Connect Process Completed",
        category = AnalyticsCategory.BLE_TRIAL,
        objectName = "Connect",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.CONNECT_ID,
            AnalyticsProperty.DISTANCE,
            AnalyticsProperty.USER_LOC_ACCURACY,
            AnalyticsProperty.CAR_LOC_ACCURACY,
            AnalyticsProperty.REACHABILITY,
            AnalyticsProperty.RSSI,
            AnalyticsProperty.TIME_MS
        )
    ),
    /**
     * The failed connect entry has the completed connect list plus ERROR, for sixteen allowed
     * keys.
     */
    BLE_TRIAL_CONNECT_PROCESS_FAILED(
        eventName = "BLE Trial - Connect Process Failed",
        category = AnalyticsCategory.BLE_TRIAL,
        objectName = "Connect",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.CONNECT_ID,
            AnalyticsProperty.DISTANCE,
            AnalyticsProperty.USER_LOC_ACCURACY,
            AnalyticsProperty.CAR_LOC_ACCURACY,
            AnalyticsProperty.REACHABILITY,
            AnalyticsProperty.RSSI,
            AnalyticsProperty.TIME_MS,
            AnalyticsProperty.ERROR
        )
    ),
    /**
     * Reservation accepts exactly the same keys as the command entries. The two differ only in
     * objectName, and that objectName difference is the only thing keeping their eventName strings
     * apart.
     */
    BLE_TRIAL_RESERVATION_PROCESS_COMPLETED(
        eventName = "BLE Trial - Reservation Process Completed",
        category = AnalyticsCategory.BLE_TRIAL,
        objectName = "Reservation",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.CONNECT_ID,
            AnalyticsProperty.DISTANCE,
            AnalyticsProperty.USER_LOC_ACCURACY,
            AnalyticsProperty.CAR_LOC_ACCURACY,
            AnalyticsProperty.REACHABILITY,
            AnalyticsProperty.RSSI,
            AnalyticsProperty.COMMAND,
            AnalyticsProperty.TIME_MS
        )
    ),
    BLE_TRIAL_RESERVATION_PROCESS_FAILED(
        eventName = "BLE Trial - Reservation Process Failed",
        category = AnalyticsCategory.BLE_TRIAL,
        objectName = "Reservation",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.CONNECT_ID,
            AnalyticsProperty.DISTANCE,
            AnalyticsProperty.USER_LOC_ACCURACY,
            AnalyticsProperty.CAR_LOC_ACCURACY,
            AnalyticsProperty.REACHABILITY,
            AnalyticsProperty.RSSI,
            AnalyticsProperty.COMMAND,
            AnalyticsProperty.TIME_MS,
            AnalyticsProperty.ERROR
        )
    ),
    /**
     * Kotlin identifiers cannot contain a hyphen, so the constant says THREEDAY while objectName
     * says "3-Day". The init check uses objectName, so the stored "3-Day" spelling is what has to
     * match.
     */
    CALENDAR_THREEDAY_ADD_BLOCK_BUTTON_TAPPED(
        eventName = "Calendar - 3-Day Add Block Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "3-Day Add Block",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME
        )
    ),
    /**
     * All delete-block entries in CALENDAR add END_TIME to CAR_ID and START_TIME, while the
     * add-block entries stop at START_TIME. END_TIME is rejected for any add variant.
     */
    CALENDAR_THREEDAY_DELETE_BLOCK_BUTTON_TAPPED(
        eventName = "Calendar - 3-Day Delete Block Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "3-Day Delete Block",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME
        )
    ),
    /**
     * The plain, list, month and 3-Day add-block entries each carry CAR_ID and START_TIME. Their
     * event names differ only by the view word in objectName.
     */
    CALENDAR_ADD_BLOCK_BUTTON_TAPPED(
        eventName = "Calendar - Add Block Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "Add Block",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME
        )
    ),
    CALENDAR_BACK_BUTTON_TAPPED(
        eventName = "Calendar - Back Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    /**
     * REPEATS_WEEKLY is listed only by this entry, so every other event rejects it. This entry's
     * list is CAR_ID, START_TIME, END_TIME and REPEATS_WEEKLY, giving twelve accepted keys.
     */
    CALENDAR_BLOCK_TIME_BUTTON_TAPPED(
        eventName = "Calendar - Block Time Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "Block Time",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME,
            AnalyticsProperty.REPEATS_WEEKLY
        )
    ),
    /**
     * For the alert, objectName is "Delete Block" and "Alert" comes from objectType. For the
     * cancel and confirm buttons that follow, "Alert" is written into objectName itself, because
     * their objectType is BUTTON.
     */
    CALENDAR_DELETE_BLOCK_ALERT_VIEWED(
        eventName = "Calendar - Delete Block Alert Viewed",
        category = AnalyticsCategory.CALENDAR,
        objectName = "Delete Block",
        objectType = ElementType.ALERT,
        action = ActionType.VIEWED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME
        )
    ),
    /**
     * The rebuilt name here is "<Calendar> - Delete Block Alert Cancel <Button> <Tapped>". "Alert"
     * would vanish from the expected string if it were removed from objectName.
     */
    CALENDAR_DELETE_BLOCK_ALERT_CANCEL_BUTTON_TAPPED(
        eventName = "Calendar - Delete Block Alert Cancel Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "Delete Block Alert Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME
        )
    ),
    CALENDAR_DELETE_BLOCK_ALERT_CONFIRM_BUTTON_TAPPED(
        eventName = "Calendar - Delete Block Alert Confirm Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "Delete Block Alert Confirm",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME
        )
    ),
    CALENDAR_LIST_ADD_BLOCK_BUTTON_TAPPED(
        eventName = "Calendar - List Add Block Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "List Add Block",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME
        )
    ),
    CALENDAR_LIST_DELETE_BLOCK_BUTTON_TAPPED(
        eventName = "Calendar - List Delete Block Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "List Delete Block",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME
        )
    ),
    CALENDAR_MONTH_ADD_BLOCK_BUTTON_TAPPED(
        eventName = "Calendar - Month Add Block Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "Month Add Block",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME
        )
    ),
    CALENDAR_MONTH_DELETE_BLOCK_BUTTON_TAPPED(
        eventName = "Calendar - Month Delete Block Button Tapped",
        category = AnalyticsCategory.CALENDAR,
        objectName = "Month Delete Block",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME
        )
    ),
    /**
     * Every CARS entry with properties takes CAR_ID alone, except the refresh-failed entry, which
     * takes ERROR_CODE. The car-entry buttons keep one-item lists.
     */
    CARS_CAR_ENTRY_BUTTON_TAPPED(
        eventName = "Cars - Car Entry Button Tapped",
        category = AnalyticsCategory.CARS,
        objectName = "Car Entry",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    CARS_CAR_ENTRY_CALENDAR_BUTTON_TAPPED(
        eventName = "Cars - Car Entry Calendar Button Tapped",
        category = AnalyticsCategory.CARS,
        objectName = "Car Entry Calendar",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    CARS_CAR_ENTRY_KEY_BUTTON_TAPPED(
        eventName = "Cars - Car Entry Key Button Tapped",
        category = AnalyticsCategory.CARS,
        objectName = "Car Entry Key",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    CARS_CAR_ENTRY_REPORT_DAMAGE_BUTTON_TAPPED(
        eventName = "Cars - Car Entry Report Damage Button Tapped",
        category = AnalyticsCategory.CARS,
        objectName = "Car Entry Report Damage",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    CARS_LIST_ANOTHER_CAR_BUTTON_TAPPED(
        eventName = "Cars - List Another Car Button Tapped",
        category = AnalyticsCategory.CARS,
        objectName = "List Another Car",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    /**
     * The trailing comma after action is legal Kotlin and adds nothing. properties still defaults
     * to emptyList, so the button, started and completed refresh entries accept only the base
     * eight.
     */
    CARS_LIST_OF_CARS_REFRESH_BUTTON_TAPPED(
        eventName = "Cars - List of Cars Refresh Button Tapped",
        category = AnalyticsCategory.CARS,
        objectName = "List of Cars Refresh",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
    ),
    CARS_LIST_OF_CARS_REFRESH_PROCESS_STARTED(
        eventName = "Cars - List of Cars Refresh Process Started",
        category = AnalyticsCategory.CARS,
        objectName = "List of Cars Refresh",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
    ),
    CARS_LIST_OF_CARS_REFRESH_PROCESS_COMPLETED(
        eventName = "Cars - List of Cars Refresh Process Completed",
        category = AnalyticsCategory.CARS,
        objectName = "List of Cars Refresh",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
    ),
    /**
     * Only the failed refresh outcome adds ERROR_CODE. The trailing comma inside listOf is legal
     * and leaves a single-element list.
     */
    CARS_LIST_OF_CARS_REFRESH_PROCESS_FAILED(
        eventName = "Cars - List of Cars Refresh Process Failed",
        category = AnalyticsCategory.CARS,
        objectName = "List of Cars Refresh",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.ERROR_CODE,
        )
    ),
    /**
     * The alert uses objectName "Report Damage" with ALERT. The cancel and confirm buttons append
     * the choice to objectName, so all three event names stay distinct within CARS.
     */
    CARS_REPORT_DAMAGE_ALERT_VIEWED(
        eventName = "Cars - Report Damage Alert Viewed",
        category = AnalyticsCategory.CARS,
        objectName = "Report Damage",
        objectType = ElementType.ALERT,
        action = ActionType.VIEWED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    CARS_REPORT_DAMAGE_CANCEL_BUTTON_TAPPED(
        eventName = "Cars - Report Damage Cancel Button Tapped",
        category = AnalyticsCategory.CARS,
        objectName = "Report Damage Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    CARS_REPORT_DAMAGE_CONFIRM_BUTTON_TAPPED(
        eventName = "Cars - Report Damage Confirm Button Tapped",
        category = AnalyticsCategory.CARS,
        objectName = "Report Damage Confirm",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    /**
     * Most CHECKOUT entries accept USE, and many accept nothing more. Here USE is the only key
     * beyond the base eight, so license details sent with this tap are rejected.
     */
    CHECKOUT_ADD_LICENSE_CANCEL_BUTTON_TAPPED(
        eventName = "Checkout - Add License Cancel Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Add License Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_ADD_LICENSE_SELECT_BUTTON_TAPPED(
        eventName = "Checkout - Add License Select Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Add License Select",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_CAR_DETAILS_BACK_BUTTON_TAPPED(
        eventName = "Checkout - Car Details Back Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Car Details Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    /**
     * This is the one Car Details entry with no properties at all. Even USE, which its Back,
     * Select and Trip Time siblings accept, fails isPropertyAllowed here.
     */
    CHECKOUT_CAR_DETAILS_LOCATION_BUTTON_TAPPED(
        eventName = "Checkout - Car Details Location Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Car Details Location",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * Select, Trip Time and Trip Time Set list the same six properties. Trip Time Cancel keeps
     * only USE, so CAR_ID or RENTAL_COST passed with the cancel tap is rejected.
     */
    CHECKOUT_CAR_DETAILS_SELECT_BUTTON_TAPPED(
        eventName = "Checkout - Car Details Select Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Car Details Select",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME,
            AnalyticsProperty.DURATION,
            AnalyticsProperty.RENTAL_COST,
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_CAR_DETAILS_TRIP_TIME_BUTTON_TAPPED(
        eventName = "Checkout - Car Details Trip Time Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Car Details Trip Time",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME,
            AnalyticsProperty.DURATION,
            AnalyticsProperty.RENTAL_COST,
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_CAR_DETAILS_TRIP_TIME_CANCEL_BUTTON_TAPPED(
        eventName = "Checkout - Car Details Trip Time Cancel Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Car Details Trip Time Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_CAR_DETAILS_TRIP_TIME_SET_BUTTON_TAPPED(
        eventName = "Checkout - Car Details Trip Time Set Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Car Details Trip Time Set",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME,
            AnalyticsProperty.DURATION,
            AnalyticsProperty.RENTAL_COST,
            AnalyticsProperty.USE
        )
    ),
    /**
     * The credential, license and payment verification groups follow one pattern: Started and
     * Completed accept USE, and Failed adds ERROR_CODE. ERROR_CODE is rejected for the non-failed
     * steps.
     */
    CHECKOUT_CHECKING_CREDENTIALS_PROCESS_STARTED(
        eventName = "Checkout - Checking Credentials Process Started",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Checking Credentials",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_CHECKING_CREDENTIALS_PROCESS_COMPLETED(
        eventName = "Checkout - Checking Credentials Process Completed",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Checking Credentials",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_CHECKING_CREDENTIALS_PROCESS_FAILED(
        eventName = "Checkout - Checking Credentials Process Failed",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Checking Credentials",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.USE,
            AnalyticsProperty.ERROR_CODE
        )
    ),
    /**
     * The process start and CHECKOUT_CHECKOUT_CONFIRM_BUTTON_TAPPED share these seven properties.
     * Each entry holds its own literal, so the two lists must be edited together to stay equal.
     */
    CHECKOUT_CHECKOUT_PROCESS_STARTED(
        eventName = "Checkout - Checkout Process Started",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Checkout",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME,
            AnalyticsProperty.PAYMENT_METHOD,
            AnalyticsProperty.PROMO_CODE,
            AnalyticsProperty.RENTAL_COST,
            AnalyticsProperty.USE
        )
    ),
    /**
     * Completion accepts only TRIP_ID and USE. CAR_ID, PAYMENT_METHOD and the other start-time
     * properties are rejected once the checkout has finished.
     */
    CHECKOUT_CHECKOUT_PROCESS_COMPLETED(
        eventName = "Checkout - Checkout Process Completed",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Checkout",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.USE
        )
    ),
    /**
     * The failure carries USE and ERROR_CODE, but not TRIP_ID, so TRIP_ID passed with a failure is
     * rejected.
     */
    CHECKOUT_CHECKOUT_PROCESS_FAILED(
        eventName = "Checkout - Checkout Process Failed",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Checkout",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.USE,
            AnalyticsProperty.ERROR_CODE
        )
    ),
    CHECKOUT_CHECKOUT_CANCEL_BUTTON_TAPPED(
        eventName = "Checkout - Checkout Cancel Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Checkout Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_CHECKOUT_CONFIRM_BUTTON_TAPPED(
        eventName = "Checkout - Checkout Confirm Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Checkout Confirm",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME,
            AnalyticsProperty.PAYMENT_METHOD,
            AnalyticsProperty.PROMO_CODE,
            AnalyticsProperty.RENTAL_COST,
            AnalyticsProperty.USE
        )
    ),
    /**
     * This mirrors the ACCOUNT and TRIPS entries of the same objectName. Like them it has no
     * properties, and unlike most CHECKOUT entries it does not accept USE.
     */
    CHECKOUT_CONTINUE_WITH_FACEBOOK_BUTTON_TAPPED(
        eventName = "Checkout - Continue with Facebook Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Continue with Facebook",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    CHECKOUT_EDIT_LICENSE_CANCEL_BUTTON_TAPPED(
        eventName = "Checkout - Edit License Cancel Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Edit License Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    /**
     * Eight properties are listed, giving sixteen accepted keys, the most of any CHECKOUT entry.
     * NUMBER is its own constant, separate from NUMBER_OF_CARS, NUMBER_OF_PHOTOS and
     * NUMBER_OF_RESULTS.
     */
    CHECKOUT_EDIT_LICENSE_SAVE_BUTTON_TAPPED(
        eventName = "Checkout - Edit License Save Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Edit License Save",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.COUNTRY,
            AnalyticsProperty.STATE,
            AnalyticsProperty.NUMBER,
            AnalyticsProperty.FIRST_NAME,
            AnalyticsProperty.MIDDLE_NAME,
            AnalyticsProperty.LAST_NAME,
            AnalyticsProperty.DATE_OF_BIRTH,
            AnalyticsProperty.USE
        )
    ),
    /**
     * Identity verification has four process outcomes: Started, Completed, Canceled and Failed.
     * Only Failed adds ERROR_CODE, so a canceled verification rejects ERROR_CODE.
     */
    CHECKOUT_IDENTITY_VERIFICATION_PROCESS_STARTED(
        eventName = "Checkout - Identity Verification Process Started",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Identity Verification",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_IDENTITY_VERIFICATION_PROCESS_COMPLETED(
        eventName = "Checkout - Identity Verification Process Completed",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Identity Verification",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_IDENTITY_VERIFICATION_PROCESS_CANCELED(
        eventName = "Checkout - Identity Verification Process Canceled",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Identity Verification",
        objectType = ElementType.PROCESS,
        action = ActionType.CANCELED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_IDENTITY_VERIFICATION_PROCESS_FAILED(
        eventName = "Checkout - Identity Verification Process Failed",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Identity Verification",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.USE,
            AnalyticsProperty.ERROR_CODE
        )
    ),
    CHECKOUT_IDENTITY_VERIFICATION_CANCEL_BUTTON_TAPPED(
        eventName = "Checkout - Identity Verification Cancel Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Identity Verification Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_IDENTITY_VERIFICATION_FAILED_CANCEL_BUTTON_TAPPED(
        eventName = "Checkout - Identity Verification Failed Cancel Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Identity Verification Failed Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_IDENTITY_VERIFICATION_PHOTO_BUTTON_TAPPED(
        eventName = "Checkout - Identity Verification Photo Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Identity Verification Photo",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_LICENSE_BUTTON_TAPPED(
        eventName = "Checkout - License Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "License",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_MISSING_DRIVER_LICENSE_ADD_BUTTON_TAPPED(
        eventName = "Checkout - Missing Driver License Add Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Missing Driver License Add",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_MISSING_DRIVER_LICENSE_CANCEL_BUTTON_TAPPED(
        eventName = "Checkout - Missing Driver License Cancel Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Missing Driver License Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_NEXT_BUTTON_TAPPED(
        eventName = "Checkout - Next Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Next",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    /**
     * Payment and Payment Options Back both list PAYMENT_METHOD with USE. The Next button keeps
     * only USE.
     */
    CHECKOUT_PAYMENT_BUTTON_TAPPED(
        eventName = "Checkout - Payment Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Payment",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.PAYMENT_METHOD,
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_PAYMENT_OPTIONS_BACK_BUTTON_TAPPED(
        eventName = "Checkout - Payment Options Back Button Tapped",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Payment Options Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.PAYMENT_METHOD,
            AnalyticsProperty.USE
        )
    ),
    /**
     * objectType TEXT_FIELD and action UPDATED must render as "Text Field" and "Updated" for the
     * rebuilt name "Checkout - Promo Code Text Field Updated" to match. Unlike entries whose value
     * is one word, this one needs an internal space.
     */
    CHECKOUT_PROMO_CODE_TEXT_FIELD_UPDATED(
        eventName = "Checkout - Promo Code Text Field Updated",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Promo Code",
        objectType = ElementType.TEXT_FIELD,
        action = ActionType.UPDATED,
        properties = listOf(
            AnalyticsProperty.PROMO_CODE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * License verification follows the same Started/Completed/Failed split. Only the Failed entry
     * accepts ERROR_CODE.
     */
    CHECKOUT_VERIFYING_DRIVER_LICENSE_PROCESS_STARTED(
        eventName = "Checkout - Verifying Driver License Process Started",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Verifying Driver License",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_VERIFYING_DRIVER_LICENSE_PROCESS_COMPLETED(
        eventName = "Checkout - Verifying Driver License Process Completed",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Verifying Driver License",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_VERIFYING_DRIVER_LICENSE_PROCESS_FAILED(
        eventName = "Checkout - Verifying Driver License Process Failed",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Verifying Driver License",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.USE,
            AnalyticsProperty.ERROR_CODE
        )
    ),
    CHECKOUT_VERIFYING_PAYMENT_INFORMATION_PROCESS_STARTED(
        eventName = "Checkout - Verifying Payment Information Process Started",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Verifying Payment Information",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_VERIFYING_PAYMENT_INFORMATION_PROCESS_COMPLETED(
        eventName = "Checkout - Verifying Payment Information Process Completed",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Verifying Payment Information",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.USE
        )
    ),
    CHECKOUT_VERIFYING_PAYMENT_INFORMATION_PROCESS_FAILED(
        eventName = "Checkout - Verifying Payment Information Process Failed",
        category = AnalyticsCategory.CHECKOUT,
        objectName = "Verifying Payment Information",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.USE,
            AnalyticsProperty.ERROR_CODE
        )
    ),
    /**
     * Both EARN_TRIP_CREDIT entries have no properties. The rebuilt prefix depends on the category
     * rendering as "Earn Trip Credit".
     */
    EARN_TRIP_CREDIT_COPY_INVITE_CODE_BUTTON_TAPPED(
        eventName = "Earn Trip Credit - Copy Invite Code Button Tapped",
        category = AnalyticsCategory.EARN_TRIP_CREDIT,
        objectName = "Copy Invite Code",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    EARN_TRIP_CREDIT_SHARE_WITH_FRIENDS_BUTTON_TAPPED(
        eventName = "Earn Trip Credit - Share with Friends Button Tapped",
        category = AnalyticsCategory.EARN_TRIP_CREDIT,
        objectName = "Share with Friends",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The cancel and done filter buttons each accept NUMBER_OF_CARS. The Next, Previous and Report
     * Back buttons accept nothing beyond the base eight.
     */
    EARNINGS_CAR_FILTER_CANCEL_BUTTON_TAPPED(
        eventName = "Earnings - Car Filter Cancel Button Tapped",
        category = AnalyticsCategory.EARNINGS,
        objectName = "Car Filter Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.NUMBER_OF_CARS
        )
    ),
    EARNINGS_CAR_FILTER_DONE_BUTTON_TAPPED(
        eventName = "Earnings - Car Filter Done Button Tapped",
        category = AnalyticsCategory.EARNINGS,
        objectName = "Car Filter Done",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.NUMBER_OF_CARS
        )
    ),
    /**
     * INDEX and DATE are listed only here. Every other entry rejects them.
     */
    EARNINGS_MONTH_CARD_BUTTON_TAPPED(
        eventName = "Earnings - Month Card Button Tapped",
        category = AnalyticsCategory.EARNINGS,
        objectName = "Month Card",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.INDEX,
            AnalyticsProperty.DATE
        )
    ),
    EARNINGS_NEXT_REPORT_BUTTON_TAPPED(
        eventName = "Earnings - Next Report Button Tapped",
        category = AnalyticsCategory.EARNINGS,
        objectName = "Next Report",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    EARNINGS_PREVIOUS_REPORT_BUTTON_TAPPED(
        eventName = "Earnings - Previous Report Button Tapped",
        category = AnalyticsCategory.EARNINGS,
        objectName = "Previous Report",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    EARNINGS_REFRESH_BUTTON_TAPPED(
        eventName = "Earnings - Refresh Button Tapped",
        category = AnalyticsCategory.EARNINGS,
        objectName = "Refresh",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * For the earnings refresh there is only a Completed process entry, with NUMBER_OF_CARS. No
     * Started or Failed counterparts exist in this category, unlike the CARS, RESERVATIONS and
     * TRIPS refresh groups.
     */
    EARNINGS_REFRESH_PROCESS_COMPLETED(
        eventName = "Earnings - Refresh Process Completed",
        category = AnalyticsCategory.EARNINGS,
        objectName = "Refresh",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.NUMBER_OF_CARS
        )
    ),
    EARNINGS_REPORT_BACK_BUTTON_TAPPED(
        eventName = "Earnings - Report Back Button Tapped",
        category = AnalyticsCategory.EARNINGS,
        objectName = "Report Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * END_TRIP entries build on ENDTRIP_VERSION, TRIP_ID, TRIP_TYPE and USE. ENDTRIP_VERSION is
     * distinct from EVNEVO_VERSION and POSTTRIP_VERSION, so each is accepted only by the entries
     * that list it.
     */
    END_TRIP_BACK_BUTTON_TAPPED(
        eventName = "End Trip - Back Button Tapped",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    END_TRIP_CALL_SUPPORT_BUTTON_TAPPED(
        eventName = "End Trip - Call Support Button Tapped",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Call Support",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    END_TRIP_CONTACT_SUPPORT_BUTTON_TAPPED(
        eventName = "End Trip - Contact Support Button Tapped",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Contact Support",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * Adding IS_BLE_TRIP and SOURCE brings this entry to fourteen accepted keys. The Started and
     * Completed end-trip process entries accept exactly the same set.
     */
    END_TRIP_END_TRIP_BUTTON_TAPPED(
        eventName = "End Trip - End Trip Button Tapped",
        category = AnalyticsCategory.END_TRIP,
        objectName = "End Trip",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP,
            AnalyticsProperty.SOURCE
        )
    ),
    END_TRIP_END_TRIP_PROCESS_STARTED(
        eventName = "End Trip - End Trip Process Started",
        category = AnalyticsCategory.END_TRIP,
        objectName = "End Trip",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP,
            AnalyticsProperty.SOURCE
        )
    ),
    END_TRIP_END_TRIP_PROCESS_COMPLETED(
        eventName = "End Trip - End Trip Process Completed",
        category = AnalyticsCategory.END_TRIP,
        objectName = "End Trip",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * The failure adds ERROR_CODE, giving fifteen accepted keys. The Lock and Unlock failure
     * entries in this category list the same seven properties.
     */
    END_TRIP_END_TRIP_PROCESS_FAILED(
        eventName = "End Trip - End Trip Process Failed",
        category = AnalyticsCategory.END_TRIP,
        objectName = "End Trip",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.ERROR_CODE,
            AnalyticsProperty.IS_BLE_TRIP,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * objectType MODAL means the rebuilt name ends "Form Confirmation <MODAL.value>
     * <VIEWED.value>", so MODAL.value must be "Modal". This modal accepts only the four base
     * END_TRIP properties.
     */
    END_TRIP_FORM_CONFIRMATION_MODAL_VIEWED(
        eventName = "End Trip - Form Confirmation Modal Viewed",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Form Confirmation",
        objectType = ElementType.MODAL,
        action = ActionType.VIEWED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * The incomplete-form modal adds SOURCE but not IS_BLE_TRIP. IS_BLE_TRIP is rejected here,
     * while the confirmation modal rejects both.
     */
    END_TRIP_FORM_INCOMPLETE_MODAL_VIEWED(
        eventName = "End Trip - Form Incomplete Modal Viewed",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Form Incomplete",
        objectType = ElementType.MODAL,
        action = ActionType.VIEWED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.SOURCE
        )
    ),
    END_TRIP_FORM_SUBMIT_BUTTON_TAPPED(
        eventName = "End Trip - Form Submit Button Tapped",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Form Submit",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    END_TRIP_HELP_BUTTON_TAPPED(
        eventName = "End Trip - Help Button Tapped",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Help",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * Lock appears in END_TRIP only as a failure, with no Started or Completed entry. Its list
     * matches END_TRIP_UNLOCK_PROCESS_FAILED.
     */
    END_TRIP_LOCK_PROCESS_FAILED(
        eventName = "End Trip - Lock Process Failed",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Lock",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.ERROR_CODE,
            AnalyticsProperty.IS_BLE_TRIP,
            AnalyticsProperty.SOURCE
        )
    ),
    END_TRIP_NOT_READY_BUTTON_TAPPED(
        eventName = "End Trip - Not Ready Button Tapped",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Not Ready",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * The unlock button and the Started and Completed unlock processes share the six-property
     * list. Only END_TRIP_UNLOCK_PROCESS_FAILED adds ERROR_CODE.
     */
    END_TRIP_UNLOCK_BUTTON_TAPPED(
        eventName = "End Trip - Unlock Button Tapped",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Unlock",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP,
            AnalyticsProperty.SOURCE
        )
    ),
    END_TRIP_UNLOCK_PROCESS_STARTED(
        eventName = "End Trip - Unlock Process Started",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Unlock",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP,
            AnalyticsProperty.SOURCE
        )
    ),
    END_TRIP_UNLOCK_PROCESS_COMPLETED(
        eventName = "End Trip - Unlock Process Completed",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Unlock",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP,
            AnalyticsProperty.SOURCE
        )
    ),
    END_TRIP_UNLOCK_PROCESS_FAILED(
        eventName = "End Trip - Unlock Process Failed",
        category = AnalyticsCategory.END_TRIP,
        objectName = "Unlock",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.ERROR_CODE,
            AnalyticsProperty.IS_BLE_TRIP,
            AnalyticsProperty.SOURCE
        )
    ),
    /**
     * Confirm and Submit list FUEL_LEVEL, but Record Back does not. FUEL_LEVEL is also a different
     * constant from the FUEL_AMOUNT used by the Evnevo fuel submit entry.
     */
    FUEL_CONFIRM_LEVEL_BUTTON_TAPPED(
        eventName = "Fuel - Confirm Level Button Tapped",
        category = AnalyticsCategory.FUEL,
        objectName = "Confirm Level",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.STAGE,
            AnalyticsProperty.HAS_LOCKBOX_CODE,
            AnalyticsProperty.USE,
            AnalyticsProperty.FUEL_LEVEL
        )
    ),
    /**
     * Dropping FUEL_LEVEL leaves five properties, so a level value sent with the back tap is
     * rejected.
     */
    FUEL_RECORD_BACK_BUTTON_TAPPED(
        eventName = "Fuel - Record Back Button Tapped",
        category = AnalyticsCategory.FUEL,
        objectName = "Record Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.STAGE,
            AnalyticsProperty.HAS_LOCKBOX_CODE,
            AnalyticsProperty.USE
        )
    ),
    FUEL_SUBMIT_LEVEL_BUTTON_TAPPED(
        eventName = "Fuel - Submit Level Button Tapped",
        category = AnalyticsCategory.FUEL,
        objectName = "Submit Level",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.STAGE,
            AnalyticsProperty.HAS_LOCKBOX_CODE,
            AnalyticsProperty.USE,
            AnalyticsProperty.FUEL_LEVEL
        )
    ),
    /**
     * objectType ACTION with OPENED renders as "Deep Link Action Opened". Each of the five URL
     * parts is accepted only if that property's isValueAllowed passes for the given string.
     */
    GENERAL_DEEP_LINK_ACTION_OPENED(
        eventName = "General - Deep Link Action Opened",
        category = AnalyticsCategory.GENERAL,
        objectName = "Deep Link",
        objectType = ElementType.ACTION,
        action = ActionType.OPENED,
        properties = listOf(
            AnalyticsProperty.FULL_URL,
            AnalyticsProperty.SCHEME,
            AnalyticsProperty.HOST,
            AnalyticsProperty.PATH,
            AnalyticsProperty.SOURCE_APPLICATION
        )
    ),
    /**
     * ERROR_MESSAGE and ERROR_ID are accepted here, but ERROR and ERROR_CODE are not. The other
     * error-carrying entries use those two instead.
     */
    GENERAL_ERROR_ALERT_VIEWED(
        eventName = "General - Error Alert Viewed",
        category = AnalyticsCategory.GENERAL,
        objectName = "Error",
        objectType = ElementType.ALERT,
        action = ActionType.VIEWED,
        properties = listOf(
            AnalyticsProperty.ERROR_MESSAGE,
            AnalyticsProperty.ERROR_ID
        )
    ),
    /**
     * SCREEN_NAME is a separate constant from the base CURRENT_SCREEN, so this event accepts both
     * keys.
     */
    GENERAL_EXIT_APP_ACTION_STARTED(
        eventName = "General - Exit App Action Started",
        category = AnalyticsCategory.GENERAL,
        objectName = "Exit App",
        objectType = ElementType.ACTION,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.SCREEN_NAME
        )
    ),
    /**
     * The approved and declined alerts share objectName and objectType. Only the action value
     * separates their event names.
     */
    GENERAL_LOCATION_PERMISSIONS_ALERT_APPROVED(
        eventName = "General - Location Permissions Alert Approved",
        category = AnalyticsCategory.GENERAL,
        objectName = "Location Permissions",
        objectType = ElementType.ALERT,
        action = ActionType.APPROVED
    ),
    GENERAL_LOCATION_PERMISSIONS_ALERT_DECLINED(
        eventName = "General - Location Permissions Alert Declined",
        category = AnalyticsCategory.GENERAL,
        objectName = "Location Permissions",
        objectType = ElementType.ALERT,
        action = ActionType.DECLINED
    ),
    GENERAL_LOCATION_PERMISSIONS_GO_TO_SETTINGS_BUTTON_TAPPED(
        eventName = "General - Location Permissions Go to Settings Button Tapped",
        category = AnalyticsCategory.GENERAL,
        objectName = "Location Permissions Go to Settings",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    GENERAL_PUSH_NOTIFICATIONS_KEEP_ME_UPDATED_BUTTON_TAPPED(
        eventName = "General - Push Notifications Keep Me Updated Button Tapped",
        category = AnalyticsCategory.GENERAL,
        objectName = "Push Notifications Keep Me Updated",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The push-notification alerts repeat the location pair's pattern: same objectName, APPROVED
     * versus DECLINED, and no properties.
     */
    GENERAL_PUSH_NOTIFICATIONS_PERMISSIONS_ALERT_APPROVED(
        eventName = "General - Push Notifications Permissions Alert Approved",
        category = AnalyticsCategory.GENERAL,
        objectName = "Push Notifications Permissions",
        objectType = ElementType.ALERT,
        action = ActionType.APPROVED
    ),
    GENERAL_PUSH_NOTIFICATIONS_PERMISSIONS_ALERT_DECLINED(
        eventName = "General - Push Notifications Permissions Alert Declined",
        category = AnalyticsCategory.GENERAL,
        objectName = "Push Notifications Permissions",
        objectType = ElementType.ALERT,
        action = ActionType.DECLINED
    ),
    GENERAL_USE_MY_LOCATION_BUTTON_TAPPED(
        eventName = "General - Use My Location Button Tapped",
        category = AnalyticsCategory.GENERAL,
        objectName = "Use My Location",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The contact entries in HELP take no properties. Their similarly named RESERVATIONS and TRIPS
     * counterparts each accept TRIP_ID, TRIP_TYPE and USE.
     */
    HELP_CONTACT_GETAROUND_BUTTON_TAPPED(
        eventName = "Help - Contact Getaround Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Contact Getaround",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    HELP_CONTACT_GETAROUND_CALL_BUTTON_TAPPED(
        eventName = "Help - Contact Getaround Call Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Contact Getaround Call",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    HELP_CONTACT_GETAROUND_CANCEL_BUTTON_TAPPED(
        eventName = "Help - Contact Getaround Cancel Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Contact Getaround Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    HELP_CONTACT_GETAROUND_EMAIL_CANCEL_BUTTON_TAPPED(
        eventName = "Help - Contact Getaround Email Cancel Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Contact Getaround Email Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    HELP_CONTACT_GETAROUND_EMAIL_SEND_BUTTON_TAPPED(
        eventName = "Help - Contact Getaround Email Send Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Contact Getaround Email Send",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    HELP_FREQUENTLY_ASKED_QUESTIONS_BUTTON_TAPPED(
        eventName = "Help - Frequently Asked Questions Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Frequently Asked Questions",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    HELP_OPEN_SOURCE_LICENSE_BUTTON_TAPPED(
        eventName = "Help - Open Source License Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Open Source License",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The Rate the App button and the Rate the App alert share objectName. They differ by
     * objectType and action, giving "... Button Tapped" versus "... Alert Viewed".
     */
    HELP_RATE_THE_APP_BUTTON_TAPPED(
        eventName = "Help - Rate the App Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Rate the App",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    HELP_RATE_THE_APP_ALERT_VIEWED(
        eventName = "Help - Rate the App Alert Viewed",
        category = AnalyticsCategory.HELP,
        objectName = "Rate the App",
        objectType = ElementType.ALERT,
        action = ActionType.VIEWED
    ),
    HELP_RATE_THE_APP_FEEDBACK_CANCEL_BUTTON_TAPPED(
        eventName = "Help - Rate the App Feedback Cancel Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Rate the App Feedback Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * Among HELP entries, only this one lists a property. DESCRIPTION is accepted here and
     * rejected by every other HELP entry.
     */
    HELP_RATE_THE_APP_FEEDBACK_SEND_BUTTON_TAPPED(
        eventName = "Help - Rate the App Feedback Send Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Rate the App Feedback Send",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.DESCRIPTION
        )
    ),
    HELP_RATE_THE_APP_NO_BUTTON_TAPPED(
        eventName = "Help - Rate the App No Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Rate the App No",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    HELP_RATE_THE_APP_YES_BUTTON_TAPPED(
        eventName = "Help - Rate the App Yes Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Rate the App Yes",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    HELP_RENTAL_POLICIES_BUTTON_TAPPED(
        eventName = "Help - Rental Policies Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Rental Policies",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    HELP_TERMS_OF_SERVICE_BUTTON_TAPPED(
        eventName = "Help - Terms of Service Button Tapped",
        category = AnalyticsCategory.HELP,
        objectName = "Terms of Service",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The rebuilt prefix must read "iOS Widget" with a lower-case i. The equality check is
     * case-sensitive, so a category name of "IOS Widget" would log a mismatch.
     */
    IOS_WIDGET_EXPAND_CAR_BUTTON_TAPPED(
        eventName = "iOS Widget - Expand Car Button Tapped",
        category = AnalyticsCategory.IOS_WIDGET,
        objectName = "Expand Car",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    /**
     * iOS installation has only a Completed entry, and it accepts CAR_COUNT, not the WIDGET_COUNT
     * used by the Android installation entries.
     */
    IOS_WIDGET_INSTALLATION_PROCESS_COMPLETED(
        eventName = "iOS Widget - Installation Process Completed",
        category = AnalyticsCategory.IOS_WIDGET,
        objectName = "Installation",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.CAR_COUNT
        )
    ),
    IOS_WIDGET_LIST_A_CAR_BUTTON_TAPPED(
        eventName = "iOS Widget - List a Car Button Tapped",
        category = AnalyticsCategory.IOS_WIDGET,
        objectName = "List a Car",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    IOS_WIDGET_LOCK_BUTTON_TAPPED(
        eventName = "iOS Widget - Lock Button Tapped",
        category = AnalyticsCategory.IOS_WIDGET,
        objectName = "Lock",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    IOS_WIDGET_SIGN_IN_BUTTON_TAPPED(
        eventName = "iOS Widget - Sign In Button Tapped",
        category = AnalyticsCategory.IOS_WIDGET,
        objectName = "Sign In",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    IOS_WIDGET_UNLOCK_BUTTON_TAPPED(
        eventName = "iOS Widget - Unlock Button Tapped",
        category = AnalyticsCategory.IOS_WIDGET,
        objectName = "Unlock",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    /**
     * The three NAVIGATION buttons take no properties and differ only by objectName.
     */
    NAVIGATION_CLOSE_BUTTON_TAPPED(
        eventName = "Navigation - Close Button Tapped",
        category = AnalyticsCategory.NAVIGATION,
        objectName = "Close",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    NAVIGATION_OPEN_BUTTON_TAPPED(
        eventName = "Navigation - Open Button Tapped",
        category = AnalyticsCategory.NAVIGATION,
        objectName = "Open",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    NAVIGATION_UPDATES_BUTTON_TAPPED(
        eventName = "Navigation - Updates Button Tapped",
        category = AnalyticsCategory.NAVIGATION,
        objectName = "Updates",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * correctName always contains " - ", but eventName here is just "None". The init check
     * therefore never matches for this entry, and its log line is written each time the enum is
     * loaded. Its category, objectType and action are the NONE constants of their own enums.
     */
    NONE(
        eventName = "None",
        category = AnalyticsCategory.NONE,
        objectName = "None",
        objectType = ElementType.NONE,
        action = ActionType.NONE
    ),
    /**
     * A Facebook Authentication ALERT combined with the CANCELED action produces "... Alert
     * Canceled". The process entries below reuse the same objectName with PROCESS.
     */
    OWNER_ONBOARDING_FACEBOOK_AUTHENTICATION_ALERT_APPROVED(
        eventName = "Owner Onboarding - Facebook Authentication Alert Approved",
        category = AnalyticsCategory.OWNER_ONBOARDING,
        objectName = "Facebook Authentication",
        objectType = ElementType.ALERT,
        action = ActionType.APPROVED
    ),
    OWNER_ONBOARDING_FACEBOOK_AUTHENTICATION_ALERT_CANCELED(
        eventName = "Owner Onboarding - Facebook Authentication Alert Canceled",
        category = AnalyticsCategory.OWNER_ONBOARDING,
        objectName = "Facebook Authentication",
        objectType = ElementType.ALERT,
        action = ActionType.CANCELED
    ),
    /**
     * The completed process accepts FIRST_NAME, LAST_NAME and EMAIL. The failed process right
     * after it lists nothing, so those names are rejected for a failure.
     */
    OWNER_ONBOARDING_FACEBOOK_AUTHENTICATION_PROCESS_COMPLETED(
        eventName = "Owner Onboarding - Facebook Authentication Process Completed",
        category = AnalyticsCategory.OWNER_ONBOARDING,
        objectName = "Facebook Authentication",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.FIRST_NAME,
            AnalyticsProperty.LAST_NAME,
            AnalyticsProperty.EMAIL
        )
    ),
    OWNER_ONBOARDING_FACEBOOK_AUTHENTICATION_PROCESS_FAILED(
        eventName = "Owner Onboarding - Facebook Authentication Process Failed",
        category = AnalyticsCategory.OWNER_ONBOARDING,
        objectName = "Facebook Authentication",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED
    ),
    OWNER_ONBOARDING_SHARE_CAR_CANCEL_BUTTON_TAPPED(
        eventName = "Owner Onboarding - Share Car Cancel Button Tapped",
        category = AnalyticsCategory.OWNER_ONBOARDING,
        objectName = "Share Car Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The owner submit lists eight properties, giving sixteen accepted keys. FOUND_US and
     * MODEL_YEAR also appear on the renter submit, which drops the four contact fields.
     */
    OWNER_ONBOARDING_SHARE_CAR_SUBMIT_BUTTON_TAPPED(
        eventName = "Owner Onboarding - Share Car Submit Button Tapped",
        category = AnalyticsCategory.OWNER_ONBOARDING,
        objectName = "Share Car Submit",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.MODEL_YEAR,
            AnalyticsProperty.FIRST_NAME,
            AnalyticsProperty.LAST_NAME,
            AnalyticsProperty.EMAIL,
            AnalyticsProperty.PHONE,
            AnalyticsProperty.ZIP_CODE,
            AnalyticsProperty.MILEAGE,
            AnalyticsProperty.FOUND_US
        )
    ),
    OWNER_ONBOARDING_SHARE_CAR_THANKS_DONE_BUTTON_TAPPED(
        eventName = "Owner Onboarding - Share Car Thanks Done Button Tapped",
        category = AnalyticsCategory.OWNER_ONBOARDING,
        objectName = "Share Car Thanks Done",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    OWNER_ONBOARDING_SHARE_CAR_THANKS_FACEBOOK_BUTTON_TAPPED(
        eventName = "Owner Onboarding - Share Car Thanks Facebook Button Tapped",
        category = AnalyticsCategory.OWNER_ONBOARDING,
        objectName = "Share Car Thanks Facebook",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    RENTER_ONBOARDING_PRIVACY_POLICY_BUTTON_TAPPED(
        eventName = "Renter Onboarding - Privacy Policy Button Tapped",
        category = AnalyticsCategory.RENTER_ONBOARDING,
        objectName = "Privacy Policy",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * DOCUMENT with REACHED_END must render as "Document Reached End", so REACHED_END.value needs
     * its space.
     */
    RENTER_ONBOARDING_PRIVACY_POLICY_CONTENT_DOCUMENT_REACHED_END(
        eventName = "Renter Onboarding - Privacy Policy Content Document Reached End",
        category = AnalyticsCategory.RENTER_ONBOARDING,
        objectName = "Privacy Policy Content",
        objectType = ElementType.DOCUMENT,
        action = ActionType.REACHED_END
    ),
    RENTER_ONBOARDING_SHARE_CAR_CANCEL_BUTTON_TAPPED(
        eventName = "Renter Onboarding - Share Car Cancel Button Tapped",
        category = AnalyticsCategory.RENTER_ONBOARDING,
        objectName = "Share Car Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The renter share-car submit keeps MODEL_YEAR, ZIP_CODE, MILEAGE and FOUND_US. FIRST_NAME,
     * LAST_NAME, EMAIL and PHONE are rejected here although the owner submit accepts them.
     */
    RENTER_ONBOARDING_SHARE_CAR_SUBMIT_BUTTON_TAPPED(
        eventName = "Renter Onboarding - Share Car Submit Button Tapped",
        category = AnalyticsCategory.RENTER_ONBOARDING,
        objectName = "Share Car Submit",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.MODEL_YEAR,
            AnalyticsProperty.ZIP_CODE,
            AnalyticsProperty.MILEAGE,
            AnalyticsProperty.FOUND_US
        )
    ),
    RENTER_ONBOARDING_SHARE_CAR_THANKS_DONE_BUTTON_TAPPED(
        eventName = "Renter Onboarding - Share Car Thanks Done Button Tapped",
        category = AnalyticsCategory.RENTER_ONBOARDING,
        objectName = "Share Car Thanks Done",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    RENTER_ONBOARDING_SIGNUP_CANCEL_BUTTON_TAPPED(
        eventName = "Renter Onboarding - Signup Cancel Button Tapped",
        category = AnalyticsCategory.RENTER_ONBOARDING,
        objectName = "Signup Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * HAVE_A_CAR is listed only by this entry. The signup submit accepts seven properties, fifteen
     * in all.
     */
    RENTER_ONBOARDING_SIGNUP_SUBMIT_BUTTON_TAPPED(
        eventName = "Renter Onboarding - Signup Submit Button Tapped",
        category = AnalyticsCategory.RENTER_ONBOARDING,
        objectName = "Signup Submit",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.FIRST_NAME,
            AnalyticsProperty.LAST_NAME,
            AnalyticsProperty.EMAIL,
            AnalyticsProperty.PHONE,
            AnalyticsProperty.ZIP_CODE,
            AnalyticsProperty.HAVE_A_CAR,
            AnalyticsProperty.FOUND_US
        )
    ),
    RENTER_ONBOARDING_TERMS_OF_SERVICE_BUTTON_TAPPED(
        eventName = "Renter Onboarding - Terms of Service Button Tapped",
        category = AnalyticsCategory.RENTER_ONBOARDING,
        objectName = "Terms of Service",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    RENTER_ONBOARDING_TERMS_OF_SERVICE_CONTENT_DOCUMENT_REACHED_END(
        eventName = "Renter Onboarding - Terms of Service Content Document Reached End",
        category = AnalyticsCategory.RENTER_ONBOARDING,
        objectName = "Terms of Service Content",
        objectType = ElementType.DOCUMENT,
        action = ActionType.REACHED_END
    ),
    /**
     * The block-time alert and skip button accept TRIP_ID, TRIP_TYPE and USE. Only the confirm
     * button adds BLOCK_FOR.
     */
    RESERVATIONS_BLOCK_TIME_ALERT_VIEWED(
        eventName = "Reservations - Block Time Alert Viewed",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Block Time",
        objectType = ElementType.ALERT,
        action = ActionType.VIEWED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * BLOCK_FOR appears nowhere else, so this is the only event that accepts it.
     */
    RESERVATIONS_BLOCK_TIME_CONFIRM_BUTTON_TAPPED(
        eventName = "Reservations - Block Time Confirm Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Block Time Confirm",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.BLOCK_FOR
        )
    ),
    RESERVATIONS_BLOCK_TIME_SKIP_BUTTON_TAPPED(
        eventName = "Reservations - Block Time Skip Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Block Time Skip",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_CAR_KEY_BUTTON_TAPPED(
        eventName = "Reservations - Car Key Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Car Key",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_CONTACT_GETAROUND_BUTTON_TAPPED(
        eventName = "Reservations - Contact Getaround Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Contact Getaround",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_CONTACT_GETAROUND_CALL_BUTTON_TAPPED(
        eventName = "Reservations - Contact Getaround Call Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Contact Getaround Call",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_CONTACT_GETAROUND_EMAIL_BUTTON_TAPPED(
        eventName = "Reservations - Contact Getaround Email Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Contact Getaround Email",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_CONTACT_GETAROUND_EMAIL_CANCEL_BUTTON_TAPPED(
        eventName = "Reservations - Contact Getaround Email Cancel Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Contact Getaround Email Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_CONTACT_GETAROUND_EMAIL_SEND_BUTTON_TAPPED(
        eventName = "Reservations - Contact Getaround Email Send Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Contact Getaround Email Send",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_CONTACT_RENTER_CALL_BUTTON_TAPPED(
        eventName = "Reservations - Contact Renter Call Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Contact Renter Call",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_CONTACT_RENTER_MESSAGE_BUTTON_TAPPED(
        eventName = "Reservations - Contact Renter Message Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Contact Renter Message",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * Earnings Info takes no properties, unlike most RESERVATIONS buttons. The trip keys are
     * rejected here.
     */
    RESERVATIONS_EARNINGS_INFO_BUTTON_TAPPED(
        eventName = "Reservations - Earnings Info Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Earnings Info",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    RESERVATIONS_HELP_BUTTON_TAPPED(
        eventName = "Reservations - Help Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Help",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_HELP_DISMISS_BUTTON_TAPPED(
        eventName = "Reservations - Help Dismiss Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Help Dismiss",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_LEAVE_FEEDBACK_BUTTON_TAPPED(
        eventName = "Reservations - Leave Feedback Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Leave Feedback",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * The back tap on Leave Feedback has no properties, and the trailing comma after action is
     * legal. The submit entry below lists six.
     */
    RESERVATIONS_LEAVE_FEEDBACK_BACK_BUTTON_TAPPED(
        eventName = "Reservations - Leave Feedback Back Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Leave Feedback Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
    ),
    /**
     * TRUST_TO_RENT is listed only here. DESCRIPTION and NUMBER_OF_PHOTOS are shared with the
     * Evnevo inspection form submit and update entries.
     */
    RESERVATIONS_LEAVE_FEEDBACK_SUBMIT_BUTTON_TAPPED(
        eventName = "Reservations - Leave Feedback Submit Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Leave Feedback Submit",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.TRUST_TO_RENT,
            AnalyticsProperty.DESCRIPTION,
            AnalyticsProperty.NUMBER_OF_PHOTOS
        )
    ),
    /**
     * The RESERVATIONS refresh group matches the CARS and TRIPS groups: button, Started and
     * Completed take nothing, and only Failed takes ERROR_CODE.
     */
    RESERVATIONS_LIST_OF_RESERVATIONS_REFRESH_BUTTON_TAPPED(
        eventName = "Reservations - List of Reservations Refresh Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "List of Reservations Refresh",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
    ),
    RESERVATIONS_LIST_OF_RESERVATIONS_REFRESH_PROCESS_STARTED(
        eventName = "Reservations - List of Reservations Refresh Process Started",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "List of Reservations Refresh",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
    ),
    RESERVATIONS_LIST_OF_RESERVATIONS_REFRESH_PROCESS_COMPLETED(
        eventName = "Reservations - List of Reservations Refresh Process Completed",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "List of Reservations Refresh",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
    ),
    RESERVATIONS_LIST_OF_RESERVATIONS_REFRESH_PROCESS_FAILED(
        eventName = "Reservations - List of Reservations Refresh Process Failed",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "List of Reservations Refresh",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.ERROR_CODE
        )
    ),
    RESERVATIONS_RESERVATION_ENTRY_BUTTON_TAPPED(
        eventName = "Reservations - Reservation Entry Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Reservation Entry",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_SEARCH_FAQ_BUTTON_TAPPED(
        eventName = "Reservations - Search FAQ Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Search FAQ",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * Unblock Your Calendar takes no properties, so TRIP_ID is rejected here.
     */
    RESERVATIONS_UNBLOCK_YOUR_CALENDAR_BUTTON_TAPPED(
        eventName = "Reservations - Unblock Your Calendar Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Unblock Your Calendar",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The unlock-warning alert, cancel and confirm share the trip trio. Each rejects IS_BLE_TRIP,
     * which the TRIPS unlock entries accept.
     */
    RESERVATIONS_UNLOCK_WARNING_ALERT_VIEWED(
        eventName = "Reservations - Unlock Warning Alert Viewed",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Unlock Warning",
        objectType = ElementType.ALERT,
        action = ActionType.VIEWED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_UNLOCK_WARNING_CANCEL_BUTTON_TAPPED(
        eventName = "Reservations - Unlock Warning Cancel Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Unlock Warning Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    RESERVATIONS_UNLOCK_WARNING_CONFIRM_BUTTON_TAPPED(
        eventName = "Reservations - Unlock Warning Confirm Button Tapped",
        category = AnalyticsCategory.RESERVATIONS,
        objectName = "Unlock Warning Confirm",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * Nine search inputs are listed, giving seventeen accepted keys. START_TIME is shared with
     * CALENDAR, CHECKOUT and TRIPS, while RETURN_TIME is listed only here.
     */
    SEARCH_CAR_SEARCH_PROCESS_STARTED(
        eventName = "Search - Car Search Process Started",
        category = AnalyticsCategory.SEARCH,
        objectName = "Car Search",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.LOCATION,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.RETURN_TIME,
            AnalyticsProperty.PRICE,
            AnalyticsProperty.CAR_MAKE,
            AnalyticsProperty.CAR_CATEGORY,
            AnalyticsProperty.CAR_CLASS,
            AnalyticsProperty.DEDICATED_PARKING,
            AnalyticsProperty.TRANSMISSION
        )
    ),
    /**
     * Completion accepts RESPONSE_TIME and NUMBER_OF_RESULTS only. The search inputs from the
     * Started entry are rejected.
     */
    SEARCH_CAR_SEARCH_PROCESS_COMPLETED(
        eventName = "Search - Car Search Process Completed",
        category = AnalyticsCategory.SEARCH,
        objectName = "Car Search",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.RESPONSE_TIME,
            AnalyticsProperty.NUMBER_OF_RESULTS
        )
    ),
    /**
     * CITY_NAME is listed here and on WELCOME_CITY_BUTTON_TAPPED. The two event names differ by
     * category prefix.
     */
    SEARCH_CITY_BUTTON_TAPPED(
        eventName = "Search - City Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "City",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CITY_NAME
        )
    ),
    SEARCH_DISPLAY_AS_LIST_BUTTON_TAPPED(
        eventName = "Search - Display as List Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Display as List",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    SEARCH_DISPLAY_AS_MAP_BUTTON_TAPPED(
        eventName = "Search - Display as Map Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Display as Map",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    SEARCH_DURATION_BUTTON_TAPPED(
        eventName = "Search - Duration Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Duration",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    SEARCH_FILTERS_BUTTON_TAPPED(
        eventName = "Search - Filters Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Filters",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    SEARCH_FILTERS_CANCEL_BUTTON_TAPPED(
        eventName = "Search - Filters Cancel Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Filters Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    SEARCH_FILTERS_DONE_BUTTON_TAPPED(
        eventName = "Search - Filters Done Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Filters Done",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    SEARCH_FILTERS_RESET_BUTTON_TAPPED(
        eventName = "Search - Filters Reset Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Filters Reset",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * TOGGLE with ENABLED or DISABLED produces "For Delivery Toggle Enabled" or "... Disabled".
     * Neither entry takes properties.
     */
    SEARCH_FOR_DELIVERY_TOGGLE_ENABLED(
        eventName = "Search - For Delivery Toggle Enabled",
        category = AnalyticsCategory.SEARCH,
        objectName = "For Delivery",
        objectType = ElementType.TOGGLE,
        action = ActionType.ENABLED
    ),
    SEARCH_FOR_DELIVERY_TOGGLE_DISABLED(
        eventName = "Search - For Delivery Toggle Disabled",
        category = AnalyticsCategory.SEARCH,
        objectName = "For Delivery",
        objectType = ElementType.TOGGLE,
        action = ActionType.DISABLED
    ),
    SEARCH_LOCATION_BUTTON_TAPPED(
        eventName = "Search - Location Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Location",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * The map pin accepts CAR_ID alone, while the result entry below also accepts ENTRY_ID.
     */
    SEARCH_MAP_RESULT_PIN_BUTTON_TAPPED(
        eventName = "Search - Map Result Pin Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Map Result Pin",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CAR_ID
        )
    ),
    SEARCH_RESULT_ENTRY_BUTTON_TAPPED(
        eventName = "Search - Result Entry Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Result Entry",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENTRY_ID,
            AnalyticsProperty.CAR_ID
        )
    ),
    SEARCH_SET_LOCATION_AS_CURRENT_BUTTON_TAPPED(
        eventName = "Search - Set Location as Current Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Set Location as Current",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    SEARCH_SET_LOCATION_CANCEL_BUTTON_TAPPED(
        eventName = "Search - Set Location Cancel Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Set Location Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * PREVIOUS_LOCATION and CURRENT_LOCATION are separate constants from LOCATION. LOCATION itself
     * is accepted only by the search Started entry.
     */
    SEARCH_SET_LOCATION_DONE_BUTTON_TAPPED(
        eventName = "Search - Set Location Done Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Set Location Done",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.PREVIOUS_LOCATION,
            AnalyticsProperty.CURRENT_LOCATION
        )
    ),
    SEARCH_START_TIME_BUTTON_TAPPED(
        eventName = "Search - Start Time Button Tapped",
        category = AnalyticsCategory.SEARCH,
        objectName = "Start Time",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * TRIP and TRIPS are distinct categories. This "Trip - End Trip Button Tapped" and
     * TRIPS_END_TRIP_BUTTON_TAPPED list the same five properties under different prefixes.
     */
    TRIP_END_TRIP_BUTTON_TAPPED(
        eventName = "Trip - End Trip Button Tapped",
        category = AnalyticsCategory.TRIP,
        objectName = "End Trip",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.SOURCE
        )
    ),
    TRIPS_CAR_ACCESS_DONE_BUTTON_TAPPED(
        eventName = "Trips - Car Access Done Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Car Access Done",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_CONTINUE_WITH_FACEBOOK_BUTTON_TAPPED(
        eventName = "Trips - Continue with Facebook Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Continue with Facebook",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED
    ),
    /**
     * Unlike END_TRIP_END_TRIP_BUTTON_TAPPED, this tap has no IS_BLE_TRIP, so that key is rejected
     * here.
     */
    TRIPS_END_TRIP_BUTTON_TAPPED(
        eventName = "Trips - End Trip Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "End Trip",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.ENDTRIP_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.SOURCE
        )
    ),
    TRIPS_GETAROUND_HELP_CENTER_BUTTON_TAPPED(
        eventName = "Trips - Getaround Help Center Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Getaround Help Center",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_INSPECT_BUTTON_TAPPED(
        eventName = "Trips - Inspect Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Inspect",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_LIST_OF_TRIPS_REFRESH_BUTTON_TAPPED(
        eventName = "Trips - List of Trips Refresh Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "List of Trips Refresh",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
    ),
    TRIPS_LIST_OF_TRIPS_REFRESH_PROCESS_STARTED(
        eventName = "Trips - List of Trips Refresh Process Started",
        category = AnalyticsCategory.TRIPS,
        objectName = "List of Trips Refresh",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
    ),
    TRIPS_LIST_OF_TRIPS_REFRESH_PROCESS_COMPLETED(
        eventName = "Trips - List of Trips Refresh Process Completed",
        category = AnalyticsCategory.TRIPS,
        objectName = "List of Trips Refresh",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
    ),
    TRIPS_LIST_OF_TRIPS_REFRESH_PROCESS_FAILED(
        eventName = "Trips - List of Trips Refresh Process Failed",
        category = AnalyticsCategory.TRIPS,
        objectName = "List of Trips Refresh",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.ERROR_CODE
        )
    ),
    /**
     * The TRIPS lock and unlock button and process entries add IS_BLE_TRIP to the trip trio. They
     * omit SOURCE and ENDTRIP_VERSION, which the END_TRIP versions accept.
     */
    TRIPS_LOCK_BUTTON_TAPPED(
        eventName = "Trips - Lock Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Lock",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP
        )
    ),
    TRIPS_LOCK_PROCESS_STARTED(
        eventName = "Trips - Lock Process Started",
        category = AnalyticsCategory.TRIPS,
        objectName = "Lock",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP
        )
    ),
    TRIPS_LOCK_PROCESS_COMPLETED(
        eventName = "Trips - Lock Process Completed",
        category = AnalyticsCategory.TRIPS,
        objectName = "Lock",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP
        )
    ),
    /**
     * The failure adds ERROR_CODE, giving five listed properties and thirteen accepted keys in
     * total.
     */
    TRIPS_LOCK_PROCESS_FAILED(
        eventName = "Trips - Lock Process Failed",
        category = AnalyticsCategory.TRIPS,
        objectName = "Lock",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.ERROR_CODE,
            AnalyticsProperty.IS_BLE_TRIP
        )
    ),
    /**
     * Post-trip feedback carries no TRIP_ID, TRIP_TYPE or USE. POSTTRIP_VERSION, FEEDBACK and
     * BILLING_PROBLEM are listed only here.
     */
    TRIPS_POSTTRIP_FEEDBACK_SUBMIT_BUTTON_TAPPED(
        eventName = "Trips - Posttrip Feedback Submit Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Posttrip Feedback Submit",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.POSTTRIP_VERSION,
            AnalyticsProperty.FEEDBACK,
            AnalyticsProperty.DESCRIPTION,
            AnalyticsProperty.BILLING_PROBLEM
        )
    ),
    /**
     * Evnevo entries generally accept EVNEVO_VERSION with the trip trio. Done, Form Skip, Fuel
     * Back and Fuel Submit keep only EVNEVO_VERSION and USE, and reject TRIP_ID and TRIP_TYPE.
     */
    TRIPS_EVNEVO_COSMETIC_DAMAGE_FEES_INFORMATION_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Cosmetic Damage Fees Information Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Cosmetic Damage Fees Information",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_EVNEVO_COSMETIC_DAMAGE_NO_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Cosmetic Damage No Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Cosmetic Damage No",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_EVNEVO_COSMETIC_DAMAGE_YES_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Cosmetic Damage Yes Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Cosmetic Damage Yes",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_EVNEVO_INSPECTION_BACK_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Inspection Back Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Inspection Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_EVNEVO_INSPECTION_DONE_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Inspection Done Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Inspection Done",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_EVNEVO_INSPECTION_FORM_BACK_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Inspection Form Back Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Inspection Form Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_EVNEVO_INSPECTION_FORM_HELP_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Inspection Form Help Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Inspection Form Help",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_EVNEVO_INSPECTION_FORM_SKIP_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Inspection Form Skip Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Inspection Form Skip",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.USE
        )
    ),
    /**
     * The form submit and form update entries list the same nine properties, seventeen in total.
     * IS_DAMAGED, IS_ODOR and IS_SAFETY_CONCERN appear only on these two.
     */
    TRIPS_EVNEVO_INSPECTION_FORM_SUBMIT_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Inspection Form Submit Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Inspection Form Submit",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_DAMAGED,
            AnalyticsProperty.IS_ODOR,
            AnalyticsProperty.IS_SAFETY_CONCERN,
            AnalyticsProperty.DESCRIPTION,
            AnalyticsProperty.NUMBER_OF_PHOTOS
        )
    ),
    TRIPS_EVNEVO_INSPECTION_FORM_UPDATE_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Inspection Form Update Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Inspection Form Update",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_DAMAGED,
            AnalyticsProperty.IS_ODOR,
            AnalyticsProperty.IS_SAFETY_CONCERN,
            AnalyticsProperty.DESCRIPTION,
            AnalyticsProperty.NUMBER_OF_PHOTOS
        )
    ),
    TRIPS_EVNEVO_INSPECTION_FUEL_BACK_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Inspection Fuel Back Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Inspection Fuel Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.USE
        )
    ),
    /**
     * FUEL_AMOUNT is listed only by this entry, so it is rejected by the FUEL category entries,
     * which use FUEL_LEVEL.
     */
    TRIPS_EVNEVO_INSPECTION_FUEL_SUBMIT_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Inspection Fuel Submit Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Inspection Fuel Submit",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.FUEL_AMOUNT,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_EVNEVO_INSPECTION_HELP_BUTTON_TAPPED(
        eventName = "Trips - Evnevo Inspection Help Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Evnevo Inspection Help",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.EVNEVO_VERSION,
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * The cancel, close and confirm taps share the trip trio. Only the cancellation form submit
     * adds CANCELLATION_REASON.
     */
    TRIPS_TRIP_CANCEL_BUTTON_TAPPED(
        eventName = "Trips - Trip Cancel Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CANCEL_CLOSE_BUTTON_TAPPED(
        eventName = "Trips - Trip Cancel Close Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Cancel Close",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CANCEL_CONFIRM_BUTTON_TAPPED(
        eventName = "Trips - Trip Cancel Confirm Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Cancel Confirm",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CANCELLATION_FORM_BACK_BUTTON_TAPPED(
        eventName = "Trips - Trip Cancellation Form Back Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Cancellation Form Back",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * CANCELLATION_REASON is accepted only here.
     */
    TRIPS_TRIP_CANCELLATION_FORM_SUBMIT_BUTTON_TAPPED(
        eventName = "Trips - Trip Cancellation Form Submit Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Cancellation Form Submit",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.CANCELLATION_REASON
        )
    ),
    TRIPS_TRIP_CAR_KEY_BUTTON_TAPPED(
        eventName = "Trips - Trip Car Key Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Car Key",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CONTACT_GETAROUND_BUTTON_TAPPED(
        eventName = "Trips - Trip Contact Getaround Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Contact Getaround",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CONTACT_GETAROUND_CALL_BUTTON_TAPPED(
        eventName = "Trips - Trip Contact Getaround Call Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Contact Getaround Call",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CONTACT_GETAROUND_CANCEL_BUTTON_TAPPED(
        eventName = "Trips - Trip Contact Getaround Cancel Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Contact Getaround Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CONTACT_GETAROUND_EMAIL_CANCEL_BUTTON_TAPPED(
        eventName = "Trips - Trip Contact Getaround Email Cancel Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Contact Getaround Email Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CONTACT_GETAROUND_EMAIL_SEND_BUTTON_TAPPED(
        eventName = "Trips - Trip Contact Getaround Email Send Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Contact Getaround Email Send",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CONTACT_OWNER_BUTTON_TAPPED(
        eventName = "Trips - Trip Contact Owner Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Contact Owner",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CONTACT_OWNER_CALL_BUTTON_TAPPED(
        eventName = "Trips - Trip Contact Owner Call Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Contact Owner Call",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_CONTACT_OWNER_MESSAGE_BUTTON_TAPPED(
        eventName = "Trips - Trip Contact Owner Message Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Contact Owner Message",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_ENTRY_CAR_KEY_BUTTON_TAPPED(
        eventName = "Trips - Trip Entry Car Key Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Entry Car Key",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_ENTRY_EXTEND_BUTTON_TAPPED(
        eventName = "Trips - Trip Entry Extend Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Entry Extend",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_ENTRY_INSPECT_BUTTON_TAPPED(
        eventName = "Trips - Trip Entry Inspect Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Entry Inspect",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * Rent Again and Search Again from a trip entry add CAR_ID to the trip trio. List order does
     * not matter to contains, so TRIPS_TRIP_RENT_AGAIN_BUTTON_TAPPED, which places CAR_ID last,
     * accepts the same keys.
     */
    TRIPS_TRIP_ENTRY_RENT_AGAIN_BUTTON_TAPPED(
        eventName = "Trips - Trip Entry Rent Again Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Entry Rent Again",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_ENTRY_SEARCH_AGAIN_BUTTON_TAPPED(
        eventName = "Trips - Trip Entry Search Again Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Entry Search Again",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.CAR_ID,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_EXTEND_BUTTON_TAPPED(
        eventName = "Trips - Trip Extend Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Extend",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    /**
     * Apply and Confirm include EXTEND_BY, while the Extend Cancel entry below does not. An
     * extension amount sent with a cancel tap is rejected.
     */
    TRIPS_TRIP_EXTEND_APPLY_BUTTON_TAPPED(
        eventName = "Trips - Trip Extend Apply Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Extend Apply",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME,
            AnalyticsProperty.DURATION,
            AnalyticsProperty.USE,
            AnalyticsProperty.EXTEND_BY
        )
    ),
    /**
     * This has six properties, one fewer than Apply and Confirm because EXTEND_BY is missing.
     */
    TRIPS_TRIP_EXTEND_CANCEL_BUTTON_TAPPED(
        eventName = "Trips - Trip Extend Cancel Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Extend Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME,
            AnalyticsProperty.DURATION,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_EXTEND_CONFIRM_BUTTON_TAPPED(
        eventName = "Trips - Trip Extend Confirm Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Extend Confirm",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.START_TIME,
            AnalyticsProperty.END_TIME,
            AnalyticsProperty.DURATION,
            AnalyticsProperty.USE,
            AnalyticsProperty.EXTEND_BY
        )
    ),
    TRIPS_TRIP_HELP_BUTTON_TAPPED(
        eventName = "Trips - Trip Help Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Help",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_MAP_BUTTON_TAPPED(
        eventName = "Trips - Trip Map Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Map",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE
        )
    ),
    TRIPS_TRIP_RENT_AGAIN_BUTTON_TAPPED(
        eventName = "Trips - Trip Rent Again Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Trip Rent Again",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.CAR_ID
        )
    ),

    TRIPS_UNLOCK_BUTTON_TAPPED(
        eventName = "Trips - Unlock Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Unlock",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP
        )
    ),
    TRIPS_UNLOCK_PROCESS_STARTED(
        eventName = "Trips - Unlock Process Started",
        category = AnalyticsCategory.TRIPS,
        objectName = "Unlock",
        objectType = ElementType.PROCESS,
        action = ActionType.STARTED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP
        )
    ),
    TRIPS_UNLOCK_PROCESS_COMPLETED(
        eventName = "Trips - Unlock Process Completed",
        category = AnalyticsCategory.TRIPS,
        objectName = "Unlock",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP
        )
    ),
    /**
     * The unlock failure matches the lock failure: the trip trio, ERROR_CODE and IS_BLE_TRIP.
     */
    TRIPS_UNLOCK_PROCESS_FAILED(
        eventName = "Trips - Unlock Process Failed",
        category = AnalyticsCategory.TRIPS,
        objectName = "Unlock",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.ERROR_CODE,
            AnalyticsProperty.IS_BLE_TRIP
        )
    ),
    /**
     * BLE_ENABLED, CONNECTIVITY and TRANSACTION_ID are listed only by this entry. It accepts seven
     * properties, fifteen in all.
     */
    TRIPS_UNLOCK_AND_INSPECT_BUTTON_TAPPED(
        eventName = "Trips - Unlock and Inspect Button Tapped",
        category = AnalyticsCategory.TRIPS,
        objectName = "Unlock and Inspect",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.TRIP_ID,
            AnalyticsProperty.TRIP_TYPE,
            AnalyticsProperty.USE,
            AnalyticsProperty.IS_BLE_TRIP,
            AnalyticsProperty.BLE_ENABLED,
            AnalyticsProperty.CONNECTIVITY,
            AnalyticsProperty.TRANSACTION_ID
        )
    ),
    UBER_DRIVER_CANCEL_BUTTON_TAPPED(
        eventName = "Uber Driver - Cancel Button Tapped",
        category = AnalyticsCategory.UBER_DRIVER,
        objectName = "Cancel",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.UBER_DRIVER_ID
        )
    ),
    UBER_DRIVER_LOG_IN_BUTTON_TAPPED(
        eventName = "Uber Driver - Log In Button Tapped",
        category = AnalyticsCategory.UBER_DRIVER,
        objectName = "Log In",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.UBER_DRIVER_ID
        )
    ),
    /**
     * All four entries in this category list the same single property. The merge completion here
     * does not accept UMR_ID or MERGE_TYPE, which the AUTH merge entries take.
     */
    UBER_DRIVER_MERGE_PROCESS_COMPLETED(
        eventName = "Uber Driver - Merge Process Completed",
        category = AnalyticsCategory.UBER_DRIVER,
        objectName = "Merge",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.UBER_DRIVER_ID
        )
    ),
    UBER_DRIVER_MERGE_ACCOUNTS_BUTTON_TAPPED(
        eventName = "Uber Driver - Merge Accounts Button Tapped",
        category = AnalyticsCategory.UBER_DRIVER,
        objectName = "Merge Accounts",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.UBER_DRIVER_ID
        )
    ),
    WELCOME_CITY_BUTTON_TAPPED(
        eventName = "Welcome - City Button Tapped",
        category = AnalyticsCategory.WELCOME,
        objectName = "City",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.CITY_NAME
        )
    ),
    WELCOME_FACEBOOK_AUTHENTICATION_ALERT_APPROVED(
        eventName = "Welcome - Facebook Authentication Alert Approved",
        category = AnalyticsCategory.WELCOME,
        objectName = "Facebook Authentication",
        objectType = ElementType.ALERT,
        action = ActionType.APPROVED
    ),
    WELCOME_FACEBOOK_AUTHENTICATION_ALERT_CANCELED(
        eventName = "Welcome - Facebook Authentication Alert Canceled",
        category = AnalyticsCategory.WELCOME,
        objectName = "Facebook Authentication",
        objectType = ElementType.ALERT,
        action = ActionType.CANCELED
    ),
    /**
     * As with the Owner Onboarding pair, the completed authentication accepts three name and email
     * fields, while the failed one below accepts none.
     */
    WELCOME_FACEBOOK_AUTHENTICATION_PROCESS_COMPLETED(
        eventName = "Welcome - Facebook Authentication Process Completed",
        category = AnalyticsCategory.WELCOME,
        objectName = "Facebook Authentication",
        objectType = ElementType.PROCESS,
        action = ActionType.COMPLETED,
        properties = listOf(
            AnalyticsProperty.FIRST_NAME,
            AnalyticsProperty.LAST_NAME,
            AnalyticsProperty.EMAIL
        )
    ),
    WELCOME_FACEBOOK_AUTHENTICATION_PROCESS_FAILED(
        eventName = "Welcome - Facebook Authentication Process Failed",
        category = AnalyticsCategory.WELCOME,
        objectName = "Facebook Authentication",
        objectType = ElementType.PROCESS,
        action = ActionType.FAILED
    ),
    /**
     * Skip Onboarding and both Start-as buttons accept PAGE_NUMBER and PAGE_NAME. These are the
     * only entries listing them.
     */
    WELCOME_SKIP_ONBOARDING_BUTTON_TAPPED(
        eventName = "Welcome - Skip Onboarding Button Tapped",
        category = AnalyticsCategory.WELCOME,
        objectName = "Skip Onboarding",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.PAGE_NUMBER,
            AnalyticsProperty.PAGE_NAME
        )
    ),
    WELCOME_START_AS_OWNER_BUTTON_TAPPED(
        eventName = "Welcome - Start as Owner Button Tapped",
        category = AnalyticsCategory.WELCOME,
        objectName = "Start as Owner",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.PAGE_NUMBER,
            AnalyticsProperty.PAGE_NAME
        )
    ),
    /**
     * The semicolon after this last entry is required because the enum body declares members after
     * its constants. A new constant added after it must move the semicolon along.
     */
    WELCOME_START_AS_RENTER_BUTTON_TAPPED(
        eventName = "Welcome - Start as Renter Button Tapped",
        category = AnalyticsCategory.WELCOME,
        objectName = "Start as Renter",
        objectType = ElementType.BUTTON,
        action = ActionType.TAPPED,
        properties = listOf(
            AnalyticsProperty.PAGE_NUMBER,
            AnalyticsProperty.PAGE_NAME
        )
    );

    /**
     * The companion object has no body, so allowedProperties below belongs to each constant, not
     * to a shared companion.
     */
    companion object

    /**
     * Each constant builds its own list at enum load. The eight base properties come first, and
     * the list plus creates a new list with the entry's properties appended. For example,
     * ACCOUNT_LOGOUT_BUTTON_TAPPED holds 8 items and ACCOUNT_EDIT_BUTTON_TAPPED holds 13.
     * Duplicates would not change the result of contains.
     */
    private val allowedProperties: List<AnalyticsProperty> = listOf(
        AnalyticsProperty.CATEGORY,
        AnalyticsProperty.OBJECT_NAME,
        AnalyticsProperty.OBJECT_TYPE,
        AnalyticsProperty.ACTION,
        AnalyticsProperty.USER_TYPE,
        AnalyticsProperty.CURRENT_SCREEN,
        AnalyticsProperty.SESSION_ID_60M,
        AnalyticsProperty.USER_ID
    ) + properties

    /**
     * This block runs once per constant while the enum class initializes, on first use of any
     * AnalyticsEvent. Mismatches are therefore reported together at that moment and never again. A
     * mismatch only logs: the entry stays usable with its stored eventName, and correctName is
     * discarded.
     */
    init {
        // Logs entries whose event name doesn't match "<category> - <object> <type> <action>"
        val correctName = "${category.categoryName} - $objectName ${objectType.value} ${action.value}"
        // != on Strings compares contents, case included. "Auth - Auth Process Completed" passes
        // only if every part renders exactly, while a single differing character sends the entry
        // to the log call.
        if (correctName != eventName) {
            // The message carries both the stored and the rebuilt names under the fixed tag, so a
            // mismatch can be found by comparing the two strings.
            Logger.tag("AnalyticsManager").log("Incorrect event name for $eventName. Correct name should be $correctName.")
        }
    }

    /**
     * This returns true only when both tests pass for this constant. For example,
     * ACCOUNT_EDIT_BUTTON_TAPPED with EMAIL depends on EMAIL.isValueAllowed(value), while the same
     * entry with CAR_ID returns false for any value. The base eight reach the value check on every
     * entry.
     */
    fun isPropertyAllowed(property: AnalyticsProperty, value: String): Boolean {
        // && short-circuits, so isValueAllowed is never called for a property missing from
        // allowedProperties. The value is judged only by the property's own rule, the same for
        // every event.
        return allowedProperties.contains(property) && property.isValueAllowed(value)
    }
}
