/*
 * Maps each flag constant to the string key of its remote flag, and makes that key the enum's
 * string form. Code refers to the constant, while the string is what names the flag remotely.
 * Because toString is overridden at the end, string templates, concatenation and logging yield the
 * key, while name still yields the constant identifier.
 */
package app.featureflags

/**
 * Feature flag keys, each mapped to the name of its remote flag.
 */
enum class FeatureFlag(val flagName: String) {
    /**
     * The constructor argument becomes flagName. The constant identifier and the key are
     * independent, so renaming a constant keeps the same remote flag, while editing the string
     * points the constant at a different one.
     */
    PROGRESSIVE_PRICING_DISCLOSURE("android-progressive-pricing-disclosure"),

    /**
     * Declaration order sets each constant's ordinal and the order of values(), so inserting or
     * moving a constant shifts the ordinals of every constant after it.
     */
    BLE_RENTER("ble-renter-android"),
    DAMAGE_PROTECTION("android-damage-protection"),

    DISABLE_RETRY_INSPECTIONS_OF_COMPLETED_TRIP("android-disable-retry-for-inspections-of-completed-trip"),
    /**
     * Keys follow no single pattern: some start with android- and some do not. A key cannot be
     * built from the constant name, so each string must be kept exactly as written.
     */
    DEFAULT_TO_MAP_ON_SEARCH("default-map-results-view"),
    ENTICEMENT_FORM("enticement-form"),
    MARKETING_EVENTS_MOBILE_SHIM("marketing-events-mobile-shim"),
    ITERABLE("android-iterable"),
    MARKETING_USER_TRAITS("marketing-user-traits"),
    OUTSTANDING_BALANCES("android-outstanding-balances"),
    RENTER_NEW_FEEDBACK_THUMBS("android-new-renter-thumbs"),
    REFACTOR_GET_ACTIVE_TRIP("android-performance-improvement-for-active-trip"),
    REFACTOR_TRIP_HISTORIES("android-refactor-trip-histories"),
    ANDROID_RETROFIT_REFACTOR("android-retrofit-refactor"),
    SINGULAR_SDK("android-singular-sdk"),
    USE_NEW_CH_PHONE_LINE("android-use-new-ch-phone-line"),
    USE_PLACES_SDK("android-places-sdk-integration"),
    ENABLE_CONTACT_VIA_UJET("android-enable-contact-via-ujet"),
    REFACTOR_CAR_OWNER_PHOTO("android-refactor-car-owner-photo-api"),
    // Parse User to small User.
    PARSE_USER_TO_SMALL_USER("android-user-parse-to-small-user"),

    // UBER OAuth
    FORCE_UBER_OAUTH("android-force-uber-oauth"),

    SERVICE_LOT_ACCESS_HOURS("android-service-lot-access-hours"),

    PLACES_COST_EXPERIMENT("android-places-cost-experiment"),

    SECURITY_MASK_HOME_LOCATION("android-security-mask-home-location"),
    SECURITY_HIDE_CAR_DETAILS_HOME_LOCATION("android-security-hide-car-details-home-location"),
    SECURITY_HIDE_SEARCH_VIEW_BUTTON("android_security_hide_search_view_button"),
    IN_APP_UPDATE("android-in-app-update"),

    STIMULATE_BLUETOOTH("android-stimulate-bluetooth"),
    KEY_RETURN_FLOW("android-key-return-flow"),
    SHOW_RATINGS_IN_SEARCH("android-show-car-feedback-in-search"),
    SHOW_RATINGS_IN_CAR_DETAIL("android-show-car-feedback-in-car-details"),
    HIDE_CAR_CALENDAR_IN_CHECKOUT("hide-car-calendar-in-checkout"),
    SEND_PRIVATE_FEEDBACK_MESSAGES("android-send-private-feedback-messages"),
    RECOMMEND_EARLY_START_IN_CHECKOUT_TRIP_LESS_THAN_24_H("recommend-early-start-in-checkout-trip-less-than-24-h"),
    RECOMMEND_EARLY_START_IN_CHECKOUT_TRIP_24_H_OR_MORE("recommend-early-start-in-checkout-trip-24h-or-more"),
    REMEMBER_LAST_SEARCH_TYPE("remember-last-search-view-type"),
    DISPLAY_PRIVATE_FEEDBACK_MESSAGES("android-display-feedback-private"),
    ANTI_THEFT_BY_MARKET("anti-theft-by-market"),
    CAR_REVIEWS_SCREEN("android-car-reviews-screen"),
    CAR_REVIEWS_SUMMARY("android-car-reviews-summary"),

    BLE_SERVICE_REFACTOR("android-ble-service-refactor"),
    APPLE_SIGNIN("android-apple-sign-in"),
    DEV_REQUEST_CONCURRENCY("android-dev-request-concurrency"),
    IXREREX_REMOVE_PATCH_USER("ixrerex-remove-patch-user"),

    /**
     * Here the identifier and the key use entirely different words, which is allowed because
     * nothing in the enum derives one from the other.
     */
    EXPERIMENT_OBSCURE_CANCEL_BUTTON("trip-cancel-button-location"),

    REFACTOR_SEARCH_FEATURE("refactor-android-search-feature"),
    NEW_EXPERIENCE_CHECKOUT("rpm-new-experience-2021-checkout"),

    SEARCH_REBUILD("search-rebuild"),

    ANDROID_ENABLE_PAYMENT_INFO_SCANNING("android-enable-payment-info-scanning"),

    GUEST_REVIEWS_CAR_DETAILS("guest-reviews-car-details"),

    DEFAULT_NO_SEARCH_TIMES("default-no-search-times"),
    REQUIRE_INTERIOR_PHOTOS("require-interior-photos"),

    SIGNUP_FORM_WITH_HOST_DETAILS("signup-form-with-host-details"),
    SIGNUP_GUEST_INTENT_TOGGLE_NO_DEFAULT("signup-guest-intent-toggle-nodefault"),
    SIGNUP_GUEST_WHERE_TO_BOOK_HIDDEN("signup-guest-where-to-book-hidden"),
    SIGNUP_GUEST_SELF_ATTRIBUTION_HIDDEN("signup-guest-self-attribution-hidden"),
    NEW_SIGNIN_SCREEN("new-sign-in-screen-2022"),
    PLATFORM_SPECIFIC_LOGIN_BUTTON_ON_TOP("platform-specific-login-button-on-top"),
    HOST_POST_SIGNUP_NOTIFICATION_PROMPT("host-post-signup-notification-prompt"),
    HOST_SHARE_CAR_WEB_VIEW("host-share-a-car-web-view"),
    HOME_ADDRESS_COLLECTION_AT_CHECKOUT("home-address-collection-at-checkout"),
    TRIP_END_MAX_LEAD_TIME("trip-end-max-lead-time"),
    RENTER_REQUIRED_FILTERS("renter-required-filters"),

    FIRST_TIME_DEBIT_CARD_CARSHARE_QUEST_SECURITY_DEPOSIT("first-time-debit-card-carshare-guest-security-deposit"),
    USE_TRIPS_API_ON_CHECKOUT("use-trips-api-on-checkout"),
    BOOKING_FEE_SECURITY_DEPOSIT_BANNER("booking-fee-security-deposit-banner"),
    CHECK_CAR_LATEST_LOCATION_WHEN_BOOKING("check-car-latest-location-when-booking"),

    /**
     * The key keeps its uppercase letters, and the enum does no case conversion, so the key is
     * returned with exactly this casing.
     */
    INTEGRATION_MVP_CLIENT_REDIRECTIONS("integration-MVP-client-redirections"),
    INTEGRATION_MVP_BEFORE_MIGRATION_DATE("integration-MVP-before-migration-date"),

    // Uber Flex MVP
    UBER_FLEX_MVP_ENABLE("uber-flex-mvp-enable"),
    UBER_FLEX_MVP_PROMPT_PRICES("uber-flex-mvp-prompt-prices"),
    UBER_FLEX_MVP_VALUES("uber-flex-mvp-values"),
    UBER_FLEX_MVP_RIDESHARE_LIST_ENABLE("uber-flex-mvp-rideshare-list-enable"),
    UBER_FLEX_MVP_MARKET_ENABLE("uber-flex-mvp-market-enable"),

    RIDESHARE_MORE_DISCOVERABLE("rideshare-more-discoverable"),

    ANDROID_SELF_REBOOKING("android-self-rebooking"),
    NEW_PROTECTION_OPTIONS("new-experience-checkout-protection-options"),

    CONTACT_GETAROUND_RULES("contact-getaround-rules"),
    VWAAUTH_ENABLED("vw-auth"),

    // IL Migration Feature Flag
    INTEGRATION_MVP_CLIENT_REDIRECTIONS_IL("integration-MVP-client-redirections-IL"),
    INTEGRATION_MVP_BEFORE_MIGRATION_DATE_IL("integration-MVP-before-migration-date-IL"),
    INTEGRATION_MVP_TRIP_CUTOFF_DATE_IL("integration-MVP-trip-cutoff-date-IL"),

    RIDE_SHARE_RENTER_REQUIRED_FILTERS("ride-share-renter-required-filters"),

    // Integration rollout
    INTEGRATION_FULL_ROLLOUT_PHASE("integration-full-rollout-phase"),
    /**
     * The enum sets no uniqueness rule on keys, so two constants with the same flagName would both
     * be accepted here.
     */
    GLOBAL_MIGRATION_START_DATE("global-migration-start-date"),
    /**
     * The semicolon ends the constant list and is required because a member follows it. A constant
     * added after this one must take the semicolon, and this line must then end in a comma.
     */
    GLOBAL_MIGRATION_DONE_DATE("global-migration-done-date");

    /**
     * valueOf still matches the identifier, not this string: valueOf("ITERABLE") returns ITERABLE,
     * but valueOf("android-iterable") throws IllegalArgumentException. Turning a key back into a
     * constant therefore needs a search such as values().first { it.flagName == key }.
     */
    override fun toString() = flagName
}
