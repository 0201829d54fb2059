/*
 * Lists each notification permission prompt as a fixed set of five resource ids that
 * PermissionScreen reads directly. Host and guest entries differ only in their message string.
 * Each SETTING entry matches its plain entry except for the positive button, which reuses the
 * rationale's positive label. NOTIFICATIONS_RATIONALE serves both roles and has a smaller
 * illustration with its own title, message and buttons.
 */
package permissions

import com.raltatia.android.R

/**
 * illustrationId holds a drawable id and the other four fields hold string ids, all taken from the
 * app's generated R class.
 */
enum class PermissionUiType(
    val illustrationId: Int,
    val titleId: Int,
    val msgId: Int,
    val positiveButtonTextId: Int,
    val negativeButtonTextId: Int
) {
    //Host
    HOST_NOTIFICATIONS(
        illustrationId = R.drawable.illustration_notification,
        titleId = R.string.notification_permission_title,
        msgId = R.string.host_notification_permission_msg,
        positiveButtonTextId = R.string.notification_positive_button,
        negativeButtonTextId = R.string.notification_negative_button
    ),
    HOST_NOTIFICATION_SETTING(
        illustrationId = R.drawable.illustration_notification,
        titleId = R.string.notification_permission_title,
        msgId = R.string.host_notification_permission_msg,
        positiveButtonTextId = R.string.notification_rationale_positive_button,
        negativeButtonTextId = R.string.notification_negative_button
    ),
    NOTIFICATIONS_RATIONALE(
        illustrationId = R.drawable.illustration_notification_small,
        titleId = R.string.notification_rationale_permission_title,
        msgId = R.string.notification_rationale_permission_msg,
        positiveButtonTextId = R.string.notification_rationale_positive_button,
        negativeButtonTextId = R.string.notification_rationale_negative_button
    ),

    //Guest
    GUEST_NOTIFICATIONS(
        illustrationId = R.drawable.illustration_notification,
        titleId = R.string.notification_permission_title,
        msgId = R.string.guest_notification_permission_msg,
        positiveButtonTextId = R.string.notification_positive_button,
        negativeButtonTextId = R.string.notification_negative_button
    ),
    GUEST_NOTIFICATION_SETTING(
        illustrationId = R.drawable.illustration_notification,
        titleId = R.string.notification_permission_title,
        msgId = R.string.guest_notification_permission_msg,
        positiveButtonTextId = R.string.notification_rationale_positive_button,
        negativeButtonTextId = R.string.notification_negative_button
    ),
}
