/*
 * Static Android screen helpers: they decode JSON extras from intents and bundles with the shared
 * AppConstants.gson, build spanned and styled text, show, guard and dismiss dialogs and snackbars,
 * start email, dial and up-navigation intents, and turn network errors into user-facing messages.
 * The retrofit error path runs from showRetrofitErrorDialog or showRetrofitErrorSnackbarWithAction
 * through analytics tracking into getRetrofitErrorMessage, which cleans server text with
 * stripHtmlTag. The class keeps no mutable state; its one field is the NO_ARGS sentinel used by
 * the fragment string helpers. Many methods return early, doing nothing or returning null or an
 * empty string, when an activity is null or finishing or a fragment is not added.
 */
package com.raltatia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.raltatia.activity.BaseFragment;
import com.raltatia.activity.MessageDialogFragment;
import com.raltatia.activity.ActionDialog;
import com.raltatia.android.R;
import com.raltatia.api_old.getaround3.model.data.Payment;
import com.raltatia.api_old.getaround3.model.data.SmallCar;
import com.raltatia.api_old.getaround3.model.data.SmallUser;
import com.raltatia.core.network.error.RetrofitError;
import com.raltatia.core.network.error.SwaggerError;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.keys.AppConfig;

import app.common.DateUtils;
import app.common.IconFontSpan;
import com.google.gson.reflect.TypeToken;
import app.common2.AppConstants;
import app.crashreport.CrashReporter;
import app.di3.SnackbarUtils;
import app.ext.FragmentExtensionsKt;
import app.tracking.AnalyticsManager;

import logging.AppLogger;
import logging.Logger2;

import org.joda.time.DateTime;

/**
 * Declared abstract with only static members; every helper takes the Context, Activity, Fragment
 * or manager it needs as an argument.
 */
public abstract class ViewUtil {

    /**
     * Sentinel compared by identity in formatFragmentString; because it is private, no outside
     * caller can pass it, so a lone NO_ARGS vararg always means plain getString with no
     * formatting.
     */
    private static final Object NO_ARGS = new Object();

    // Deserialize a list from an intent
    public static <T> List<T> getListExtra(Intent data, String key, Class<T> T) {
        // A null intent, missing extras or a missing key all give null rather than an empty list;
        // intents and bundles share one decoding path.
        if (data == null) return null;
        Bundle bundle = data.getExtras();
        return getListFromBundle(bundle, key, T);
    }

    public static <T> List<T> getListFromBundle(Bundle bundle, String key, Class<T> T) {
        if (bundle == null) return null;
        String json = bundle.getString(key);
        if (json == null) return null;
        // TypeToken.getParameterized builds the full List<T> type at runtime, because the class
        // token alone loses the element type to erasure; malformed JSON throws from fromJson
        // instead of returning null.
        return AppConstants.gson.fromJson(json, TypeToken.getParameterized(List.class, T).getType());
    }

    // Deserialize an object from a bundle
    public static <T> T getBundleObject(Bundle bundle, String key, Class<T> T) {
        // Same null-propagating steps as the list variant, but decodes a single object of class T
        // from the JSON string stored under key.
        if (bundle == null) return null;
        String json = bundle.getString(key);
        if (json == null) return null;
        return AppConstants.gson.fromJson(json, T);
    }

    // Deserialize an object from an intent
    public static <T> T getIntentObject(Intent data, String key, Class<T> T) {
        // Null intent, null extras or a missing key all come back as null through getBundleObject.
        if (data == null) return null;
        Bundle bundle = data.getExtras();
        return getBundleObject(bundle, key, T);
    }

    public static Uri getPhotoUri(Context c, File file) {
        // The authority comes from the photoprovider_authorities string resource and must match
        // the FileProvider authority declared for the app; FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(
                c, c.getString(R.string.photoprovider_authorities), file);
    }

    public static int getThemeResourceId(Context context, int resId) {
        TypedValue value = new TypedValue();
        // resolveRefs is true so an attribute that points at another resource is followed to the
        // final one; if the theme lacks the attribute, resourceId keeps the TypedValue default of
        // 0.
        context.getTheme().resolveAttribute(resId, value, true);
        return value.resourceId;
    }

    public static SpannableString createAppearanceText(Context context, String text, int styleId) {
        SpannableString span = new SpannableString(text);
        span.setSpan(
                new TextAppearanceSpan(context, styleId),
                0,
                text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static String getFragmentString(Activity act, Fragment frag, int resId) {
        return formatFragmentString(act, frag, resId, NO_ARGS);
    }

    public static String formatFragmentString(
            Activity act, Fragment frag, int resId, Object... args) {
        // A fragment that is not attached has no resources to read, so these cases return an empty
        // string instead of throwing.
        if (act == null || frag == null || !frag.isAdded()) {
            return "";
        }
        try {
            // Separates getFragmentString's call, whose only vararg is the sentinel, from a real
            // one-argument format call such as formatFragmentString(act, frag, id, name).
            if (args.length == 1 && args[0] == NO_ARGS) {
                return frag.getString(resId);
            }
            return frag.getString(resId, args);
        } catch (Throwable tr) {
            AppLogger.e(tr, "Exception trying to get string.");
        }
        return "";
    }

    public static Intent buildRelaunchIntent(Activity act) {
        // The target class is read from the className extra of the current intent, so the
        // relaunched activity is whatever that extra names.
        String className = act.getIntent().getStringExtra("className");
        Intent intent = new Intent().setClassName(act, className);
        int titleId = act.getIntent().getIntExtra("titleId", -1);
        if (titleId != -1) {
            intent.putExtra("titleId", titleId);
        }
        // replaceExtras swaps in every extra of the current intent, so the returned intent carries
        // the same className, titleId and other extras as the one being relaunched.
        return intent.replaceExtras(act.getIntent());
    }

    /**
     * Checks whether two objects are different
     *
     * @return true if objects are different
     */
    public static boolean isDifferent(Object a, Object b) {
        // null checks
        if (a == null && b != null) return true;
        // Exactly one null means different; two nulls count as equal, and otherwise the result is
        // the negated a.equals(b), e.g. isDifferent("a", "a") is false.
        if (a != null && b == null) return true;

        // if both a and b are null, they're not different
        return a != null && b != null && !a.equals(b);
    }

    /**
     * Shows own car dialog if user is renting his own car
     */
    public static boolean showOwnCarDialog(
            FragmentManager fragmentManager, String carOwnerId, SmallCar car) {
        // A null owner id never matches, so no dialog is shown.
        if (carOwnerId == null) {
            return false;
        }
        // car must be non-null once an owner id is given; the ids are compared with String.equals.
        if (!carOwnerId.equals(car.owner_id)) {
            return false;
        }
        MessageDialogFragment frag =
                MessageDialogFragment.FACTORY.createFromResources(
                        R.string.using_your_car_title, R.string.using_your_car_msg);
        // Returning true reports that the dialog was handed to the fragment manager.
        frag.show(fragmentManager, "Rent your own car");
        return true;
    }

    /**
     * Returns true if a smalluser is an Uber driver or not
     *
     * @return true if the user is an uber driver
     */
    public static boolean isUberDriver(SmallUser user) {
        // TextUtils.isEmpty covers both a null and an empty id, so either gives false.
        return user != null && !TextUtils.isEmpty(user.uber_driver_id);
    }

    public static void sendEmail(Fragment frag, String email, String subject) {
        // Nothing is started for a null or empty address.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        Intent emailIntent = ViewUtil.createEmailIntent(email);
        // The address goes both into the mailto data and into EXTRA_EMAIL; the subject extra is
        // added only when it is non-empty.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        if (!TextUtils.isEmpty(subject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        frag.startActivity(emailIntent);
    }

    /**
     * Helper to create a phone call intent
     */
    public static void dialPhone(FragmentActivity fragAct, String number) {
        if (TextUtils.isEmpty(number)) return;
        Intent smsIntent = ViewUtil.createDialIntent();
        // Uri.encode percent-escapes everything except letters, digits and a few marks, so
        // characters such as '+' or '#' cannot break the tel URI; ACTION_DIAL only opens the
        // dialer and does not place the call.
        smsIntent.setData(Uri.parse("tel:" + Uri.encode(number)));
        fragAct.startActivity(smsIntent);
    }

    public static void navigateBack(Activity act) {
        if (act == null) {
            return;
        }
        // Get the parent activity intent for proper navigation
        Intent upIntent = NavUtils.getParentActivityIntent(act);
        // With no declared parent activity the intent is null and the method does nothing.
        if (upIntent != null) {
            // The current titleId, or -1 when the intent has none, is copied onto the parent
            // intent.
            upIntent.putExtra("titleId", act.getIntent().getIntExtra("titleId", -1));
            // When this activity belongs to a different task than its parent, or nothing sits
            // below it in its own task, navigateUpTo has no parent to return to, so a fresh back
            // stack is built and started instead.
            if (NavUtils.shouldUpRecreateTask(act, upIntent) || act.isTaskRoot()) {
                // This activity is new as far as the parent is concerned, make sure to create it in
                // the stack below
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(act);
                taskStackBuilder.addNextIntent(upIntent).startActivities();
            } else {
                // go up to the parent activity
                NavUtils.navigateUpTo(act, upIntent);
            }
        }
    }

    /**
     * Every ordinary space becomes U+00A0 so text will not wrap there; a null string throws
     * NullPointerException.
     */
    public static String replaceSpacesWithNbsp(String s) {
        // here we use the proper nbsp entity
        return s.replace(" ", "\u00A0");
    }

    public static void showKeyboard(Activity act, View target) {
        if (act == null || act.isFinishing() || target == null) {
            return;
        }
        // Focus is requested first because showSoftInput acts on the view that currently holds
        // focus.
        target.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * @return A Spannable with URLSpans with setUnderlineText(false)
     */
    public static Spannable disableUnderlineSpans(Spannable src) {
        // remove underlines
        for (URLSpan urlSpan : src.getSpans(0, src.length(), URLSpan.class)) {
            // Mutates src in place and returns the same object: each URLSpan range gets an
            // UnderlineSpan whose draw state turns underlining off, while the URLSpans themselves
            // stay so links remain clickable.
            src.setSpan(
                    new UnderlineSpan() {
                        @Override
                        public void updateDrawState(TextPaint tp) {
                            tp.setUnderlineText(false);
                        }
                    },
                    src.getSpanStart(urlSpan),
                    src.getSpanEnd(urlSpan),
                    0);
        }
        return src;
    }

    public static void setErrorWithIcon(TextView tv, String message) {
        // A null message clears both the right-hand error drawable and the error, since 0 means no
        // drawable in that slot.
        tv.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, message != null ? R.drawable.ic_text_error : 0, 0);
        tv.setError(message);
    }

    public static void showErrorDialog(BaseFragment fragment, int titleId, String errorMessage) {
        Activity activity = fragment.getActivity();
        // Returns silently unless the fragment is resumed and added and its activity exists and is
        // not finishing.
        if (!fragment.isResumed()
                || !fragment.isAdded()
                || activity == null
                || activity.isFinishing()) return;
        // getStringSafely resolves titleId for the dialog; the dialog and errorMessage are then
        // handed to showDialogIfNotShown with the parent fragment manager.
        DialogFragment df = MessageDialogFragment.FACTORY.createFromMessage(fragment.getStringSafely(titleId));
        FragmentExtensionsKt.showDialogIfNotShown(df, fragment.getParentFragmentManager(), errorMessage);
    }

    public static void showDialogSafely(FragmentManager fm, DialogFragment df, String tag) {
        // A null manager or dialog is a no-op.
        if (fm == null || df == null) return;
        // show throws IllegalStateException once the manager has saved its state; that case is
        // only logged and the dialog is not shown.
        try {
            df.show(fm, tag);
        } catch (IllegalStateException e) {
            // Catch the error and swallow it.
            AppLogger.e(e, "Swallowing an error generated by calling Fragment.show().");
        }
    }

    public static void requestLocation(AppConfig appConfig, Fragment frag) {
        // Uses the fixed request code 1005 for the dialog's target fragment.
        requestLocationEnable(appConfig, frag, 1005);
    }

    public static void requestLocationEnable(AppConfig appConfig, Fragment frag, int requestCode) {
        // If duplicate no location provider dialogs are showing, don't show another one
        if (!canShowDialog(frag, "No location provider")) return;
        // Can the location settings intent be resolved for the current device
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (!appConfig.canResolveIntent(intent)) return;
        // Build and show the dialog
        ActionDialog dialog =
                ActionDialog.FACTORY.create(
                        R.drawable.dialog_error_triangle,
                        frag.getString(R.string.permissions_location_enable_global_settings),
                        R.string.permissions_location_global_settings_button,
                        R.string.cancel);
        // requestCode is attached to the target fragment so results from this dialog can be told
        // apart from others.
        dialog.setTargetFragment(frag, requestCode);
        // This tag must stay identical to the one passed to canShowDialog above, or the duplicate
        // check will not find this dialog.
        dialog.show(frag.getFragmentManager(), "No location provider");
    }

    public static void showRetrofitErrorDialog(
            Activity activity,
            Fragment frag,
            FragmentManager fragmentManager,
            AnalyticsManager analyticsManager,
            RetrofitError error) {
        // A missing or finishing activity skips everything, including the analytics call.
        if (activity == null || activity.isFinishing()) return;
        // Tracking runs before the message is built, so each error that reaches the dialog is
        // recorded.
        AnalyticsManager.Companion.trackRetrofitError(activity, error, analyticsManager);
        String message = ViewUtil.getRetrofitErrorMessage(activity, error);
        final MessageDialogFragment msgFrag =
                MessageDialogFragment.FACTORY.createFromMessage(message);
        if (frag != null) {
            // Request code 1018 ties the dialog to frag when one is given; with a null frag the
            // dialog has no target.
            msgFrag.setTargetFragment(frag, 1018);
        }
        msgFrag.show(fragmentManager, "Retrofit error");
    }

    public static void showSnackbar(
            Activity activity, View anchorView, String message, Snackbar.Callback snackbarCallback) {
        if (activity == null || activity.isFinishing()) return;
        // A non-null callback selects makeWithCallback; otherwise makeShortMessage is used with no
        // callback.
        if (snackbarCallback != null) {
            SnackbarUtils.Companion.makeWithCallback(activity, anchorView, message, snackbarCallback);
            return;
        }
        SnackbarUtils.Companion.makeShortMessage(activity, anchorView, message);
    }

    public static void showRetrofitErrorSnackbar(
            Activity act, View anchorView, AnalyticsManager analyticsManager, RetrofitError error) {
        // Delegates with a null callback, so the snackbar goes through makeShortMessage.
        ViewUtil.showRetrofitErrorSnackbarWithAction(
                act, anchorView, analyticsManager, error, null);
    }

    public static CharSequence buildColoredHtml(
            Context context, int formatId, String text, int colorId) {
        // The format resource gets two arguments in order, the color as #RRGGBB from colorToHex
        // and then the text, and the formatted string is parsed as HTML.
        String formatted =
                context.getString(formatId, ViewUtil.colorToHex(context, colorId), text);
        return Html.fromHtml(formatted);
    }

    public static void showRetrofitErrorSnackbarWithAction(
            Activity act,
            View anchorView,
            AnalyticsManager analyticsManager,
            RetrofitError error,
            Snackbar.Callback snackbarCallback) {
        // Unlike showRetrofitErrorDialog, tracking here runs even for a finishing activity; the
        // finishing check happens only inside showSnackbar.
        AnalyticsManager.Companion.trackRetrofitError(act, error, analyticsManager);
        String message = ViewUtil.getRetrofitErrorMessage(act, error);
        ViewUtil.showSnackbar(act, anchorView, message, snackbarCallback);
    }

    public static SpannableString styleCarEmoji(TextView textview, CharSequence message) {
        // text span for char size
        SpannableString messageWithCar = new SpannableString(message);
        IconFontSpan iconFontSpan = new IconFontSpan(textview.getContext());

        // font metrics span for character positioning
        int emojiSize = (int) -textview.getPaint().getFontMetrics().ascent;
        int emojiPadding;
        int spaceSize;
        // Font ascent is negative, so its negation is the height above the baseline in pixels; the
        // later check wins above 128 with padding 8 and space 30. E.g. an ascent of -60 gives size
        // 60, padding 4, space 15 and a 64-pixel character span, while -30 gives padding 2, space
        // 10 and 32.
        if (emojiSize > 48) {
            emojiPadding = 4;
            spaceSize = 15;
        } else {
            emojiPadding = 2;
            spaceSize = 10;
        }

        if (emojiSize > 128) {
            emojiPadding = 8;
            spaceSize = 30;
        }

        AbsoluteSizeSpan characterSpan = new AbsoluteSizeSpan(emojiSize + emojiPadding);
        AbsoluteSizeSpan spaceSpan = new AbsoluteSizeSpan(spaceSize);

        // in case of multiple occurrences of the car character in the input text, loop over all matches
        Pattern carEmoji = Pattern.compile("\ud83d\ude98\u00a0");
        Matcher matcher = carEmoji.matcher(message);
        while (matcher.find()) {
            // The icon font and size spans cover only the two-unit character, ending just before
            // the no-break space, which gets its own size span.
            messageWithCar.setSpan(
                    iconFontSpan, matcher.start(), matcher.end() - 1, 0);
            messageWithCar.setSpan(
                    characterSpan,
                    matcher.start(),
                    matcher.end() - 1,
                    0);
            messageWithCar.setSpan(
                    spaceSpan,
                    matcher.end() - 1,
                    matcher.end() - 1,
                    0); // supposedly a zero length span
        }
        return messageWithCar;
    }

    // Strip text from a html-printable version of the api exception return value
    /*
     * Examples:
     *    // text here
     *    <font color='red'>text here</font>
     *    <b><a href=\"http://domain/help/dontpanic\">text here</a></b><br><br>text here
     */
    private static String stripHtmlTag(
            String text,
            String prefix,
            String suffix) { // returns the text after the first suffix that follows the first prefix
        int prefixIndex = text.indexOf(prefix);
        if (prefixIndex >= 0) {
            // The suffix search starts at the prefix, so an earlier suffix is ignored, and -1
            // fails the next test; e.g. prefix "<" and suffix "> " turn "<b>x</b> Hello" into
            // "Hello", while text with no prefix or no later suffix comes back unchanged.
            int suffixIndex = text.indexOf(suffix, prefixIndex);
            if (suffixIndex > prefixIndex) {
                text = text.substring(suffixIndex + suffix.length());
            }
        }
        return text;
    }

    public static SupportMapFragment addMapFragment(
            Fragment fragment, ViewGroup mapContainer, AppConfig appConfig, boolean isLiteMode) {
        int status = appConfig.getPlayServicesAvailability();
        // Any nonzero availability status is sent to the crash reporter with an exception and no
        // map is added, so callers must handle a null return.
        if (status != 0) {
            CrashReporter.logMessage(
                    "GooglePlayServices Available Status Result = " + status);
            CrashReporter.logException(new GooglePlayServicesNotAvailableException(status));
            return null;
        }

        // Existing child views are cleared before the map fragment goes into the container.
        mapContainer.removeAllViews();

        FragmentManager fm = fragment.getChildFragmentManager();
        // A map fragment already in the container is reused when added; otherwise a new one is
        // built, so isLiteMode only affects newly created fragments.
        SupportMapFragment smf = (SupportMapFragment) fm.findFragmentById(mapContainer.getId());

        if (smf == null || !smf.isAdded()) {
            GoogleMapOptions options = new GoogleMapOptions();
            options.liteMode(isLiteMode);
            smf = SupportMapFragment.newInstance(options);
        }

        // commit is asynchronous, so the returned fragment may not yet be attached when this
        // method returns.
        fm.beginTransaction().replace(mapContainer.getId(), smf).commit();

        return smf;
    }

    public static void removeLinkUnderlines(TextView textView) {
        // Edits a SpannableString copy and sets it back; each URLSpan is removed and re-added as a
        // subclass that keeps the URL and default link drawing but clears the underline.
        Spannable spanText = new SpannableString(textView.getText());
        for (URLSpan span : spanText.getSpans(0, spanText.length(), URLSpan.class)) {
            int start = spanText.getSpanStart(span);
            int end = spanText.getSpanEnd(span);
            spanText.removeSpan(span);
            span =
                    new URLSpan(span.getURL()) {
                        @Override
                        public void updateDrawState(TextPaint tp) {
                            super.updateDrawState(tp);
                            tp.setUnderlineText(false);
                        }
                    };
            spanText.setSpan(span, start, end, 0);
        }
        textView.setText(spanText);
    }

    /**
     * Calling {@link DialogFragment#show(FragmentManager, String)} will throw an
     * IllegalStateException if the dialog is not allowed to be shown.
     *
     * @param frag the targetFragment for the dialog
     * @param tag the dialog's tag, the same tag used for showing the dialog
     * @return true if the dialog can be shown; false otherwise
     */
    public static boolean canShowDialog(Fragment frag, String tag) {
        // An unattached fragment or one whose state is saved would make show throw, so false is
        // returned before any duplicate lookup.
        if (!frag.isAdded() || frag.isStateSaved()) return false;
        FragmentManager fm = frag.getFragmentManager();
        // A fragment already found under tag blocks a second dialog with the same tag.
        if (fm == null || fm.findFragmentByTag(tag) != null) return false;
        return true;
    }

    public static String capitalizeWords(String phrase) {
        if (phrase == null) return null;
        StringBuilder sb = new StringBuilder();
        boolean capitalizeNext = true;
        // Works one UTF-16 unit at a time: the first unit and any unit after a space or hyphen are
        // upper-cased, all others lower-cased in the default locale, e.g. "mary-ANN smith" becomes
        // "Mary-Ann Smith".
        for (int i = 0; i < phrase.length();) {
            int end = i + 1;
            String ch = phrase.substring(i, end);
            sb.append(
                    capitalizeNext ? ch.toUpperCase(Locale.getDefault()) : ch.toLowerCase(Locale.getDefault()));
            capitalizeNext = ch.equals(" ") || ch.equals("-");
            i = end;
        }
        return sb.toString();
    }

    public static boolean isFragmentActive(Fragment fragment) {
        // True only in STARTED or RESUMED with an attached activity that is not finishing.
        return fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing();
    }

    public static void toggleVisibility(View view) {
        // Anything not VISIBLE, including INVISIBLE, becomes VISIBLE; VISIBLE becomes GONE, never
        // INVISIBLE.
        view.setVisibility(
                view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * @param activity activity used to hide the keyboard
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) return;
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view supplies the window token; HIDE_NOT_ALWAYS leaves a keyboard that was
        // shown with SHOW_FORCED open.
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Replaces last space character in string with non-breaking space.
     *
     * @param str source sequence
     * @return new sequence with replaced space
     */
    public static CharSequence replaceLastSpaceWithNbsp(CharSequence str) {
        // Scans from the end and stops at the first space or U+00A0 it meets; if U+00A0 comes
        // first the input is returned as is, e.g. "Pay now" gets U+00A0 in place of its space. The
        // pieces are joined as Strings, so the result is a plain String and spans on str are not
        // carried over.
        int indexToReplace = -1;
        // looking for last whitespace character
        for (int i = str.length() - 1; i >= 0; i--) {
            if (str.charAt(i) == '\u00A0') {
                return str;
            }
            if (str.charAt(i) == ' ') {
                indexToReplace = i;
                break;
            }
        }

        // no space found
        if (indexToReplace < 0) {
            return str;
        }

        // replacing space with nbsp
        return str.subSequence(0, indexToReplace)
                + String.valueOf('\u00A0')
                + str.subSequence(indexToReplace + 1, str.length());
    }

    public static boolean dismissDialog(DialogFragment dialog) {
        if (dialog == null) {
            return false;
        }
        // Returns false, doing nothing, unless the dialog window exists and is showing and the
        // fragment still has a manager.
        Dialog dialogWindow = dialog.getDialog();
        if (dialogWindow == null) {
            return false;
        }
        if (!dialogWindow.isShowing()) {
            return false;
        }
        FragmentManager fragmentManager = dialog.getFragmentManager();
        if (fragmentManager == null) {
            return false;
        }
        // commitAllowingStateLoss avoids throwing after state is saved; true means the remove
        // transaction was committed, and it runs asynchronously.
        fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        return true;
    }

    /**
     * Dismisses existing dialog if any
     *
     * @param tag of the dialog
     * @return boolean flag indicating if it is ok to create new dialog with {@code tag}
     */
    public static boolean dismissExistingDialog(FragmentManager fragmentManager, String tag) {
        // With no manager there is nothing to dismiss, so true lets the caller create a new
        // dialog.
        if (fragmentManager == null) {
            return true;
        }
        DialogFragment existingDialog =
                (DialogFragment) fragmentManager.findFragmentByTag(tag);
        if (existingDialog == null || !existingDialog.isAdded()) {
            return true;
        }
        // The existing dialog is dismissed allowing state loss, and false tells the caller not to
        // create a new one in this call.
        existingDialog.dismissAllowingStateLoss();
        return false;
    }

    public static String colorToHex(Context context, int colorId) {
        // The mask drops the alpha byte and %06X pads to six upper-case hex digits, e.g.
        // 0x80FF8800 gives #FF8800 and 0xFF0000FF gives #0000FF.
        return String.format("#%06X", (0xffffff & ContextCompat.getColor(context, colorId)));
    }

    public static String formatGroupedDigits(
            String phoneNumber, int[] groups, boolean showTrailingSpace) {
        // Everything but ASCII digits is removed first, so the caller's punctuation never reaches
        // the output.
        String phoneNumberTrimmed = phoneNumber.trim().replaceAll("[^0-9]", "");

        StringBuffer buf = new StringBuffer();
        int srcCnt = 0;
        int fmtCnt = 0;
        int groupCnt = 0;

        // Each pass copies the next group's count of digits, with a space before every group after
        // the first; Math.min cuts the last group short, and digits past the sum of all groups are
        // dropped, e.g. "12345678" with groups {2,3,3} gives "12 345 678".
        while ((groupCnt < groups.length) && (fmtCnt < phoneNumberTrimmed.length())) {
            if (groupCnt != 0) {
                buf.append(" ");
            }
            srcCnt = fmtCnt;
            fmtCnt = Math.min(srcCnt + groups[groupCnt], phoneNumberTrimmed.length());
            buf.append(phoneNumberTrimmed.substring(srcCnt, fmtCnt));
            groupCnt++;
        }

        int len = 0;
        // A trailing space is added only when the digit count ends exactly on a group boundary
        // before the last group, e.g. "12" with {2,3,3} becomes "12 "; a complete number never
        // gets one.
        if (showTrailingSpace) {
            for (int i = 0; i < groups.length - 1; i++) {
                len += groups[i];
                if (phoneNumberTrimmed.length() == len) {
                    buf.append(" ");
                    break;
                }
            }
        }

        return buf.toString();
    }

    public static SpannableString createSpan(String text, Object spanObj) {
        SpannableString span = new SpannableString(text);
        // The span object covers the whole text from 0 to its length, whatever span type it is.
        span.setSpan(spanObj, 0, text.length(), 0 /*flags*/);
        return span;
    }

    public static SpannableString createTwoLineText(
            Context context,
            CharSequence topLineText,
            int topLineStyleId,
            CharSequence bottomLineText,
            int bottomLineStyleId) {
        // Two-line text is the separated form with a newline between the pieces.
        return createSeparatedText(
                context,
                topLineText,
                topLineStyleId,
                bottomLineText,
                bottomLineStyleId,
                "\n");
    }

    public static SpannableString createSeparatedText(
            Context context,
            CharSequence topLineText,
            int topLineStyleId,
            CharSequence bottomLineText,
            int bottomLineStyleId,
            String middleSeparator) {
        // middleStyleId -1 is the sentinel that leaves the separator unstyled.
        return createStyledTextWithMiddle(
                context,
                topLineText,
                topLineStyleId,
                bottomLineText,
                bottomLineStyleId,
                middleSeparator,
                -1);
    }

    public static SpannableString createStyledTextWithMiddle(
            Context context,
            CharSequence topLineText,
            int topLineStyleId,
            CharSequence bottomLineText,
            int bottomLineStyleId,
            String middleSeparator,
            int middleStyleId) {
        // Cumulative end offsets: e.g. top "Total", separator ": " and bottom "12.00" give 5, 7
        // and 12, so the spans are [0,5), [5,7) and [7,12).
        int topLetters = topLineText.length();
        int middleLetters = topLetters + middleSeparator.length();
        int bottomLetters = middleLetters + bottomLineText.length();
        // Joining with + turns each CharSequence into a String, so spans already on the inputs are
        // not kept; only the appearance spans set below apply.
        SpannableString styledText =
                new SpannableString(topLineText + middleSeparator + bottomLineText);
        styledText.setSpan(
                new TextAppearanceSpan(context, topLineStyleId),
                0,
                topLetters,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (middleStyleId != -1) {
            styledText.setSpan(
                    new TextAppearanceSpan(context, middleStyleId),
                    topLetters,
                    middleLetters,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        styledText.setSpan(
                new TextAppearanceSpan(context, bottomLineStyleId),
                middleLetters,
                bottomLetters,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return styledText;
    }

    public static Intent createEmailIntent(String email) {
        // Uri.fromParts encodes the address as the mailto scheme-specific part, so characters such
        // as spaces are escaped rather than breaking the URI.
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
    }

    public static Intent createDialIntent() {
        return new Intent(Intent.ACTION_DIAL);
    }

    public static Bitmap drawableToBitmap(Context context, int resourceId) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        // Intrinsic size sets both the bitmap and the bounds; a drawable without one reports -1,
        // and Bitmap.createBitmap throws for sizes that are not positive.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bmp;
    }

    public static int getCardIcon(Payment reservationPayment) {
        // card_type is compared case-insensitively against five names; any other value, including
        // null, falls through to the placeholder icon.
        if (("American Express").equalsIgnoreCase(reservationPayment.card_type)) {
            return R.drawable.creditcard_amex;
        } else if (("Discover").equalsIgnoreCase(reservationPayment.card_type)) {
            return R.drawable.creditcard_discover;
        } else if (("JCB").equalsIgnoreCase(reservationPayment.card_type)) {
            return R.drawable.creditcard_jcb;
        } else if (("MasterCard").equalsIgnoreCase(reservationPayment.card_type)) {
            return R.drawable.creditcard_mastercard;
        } else if (("Visa").equalsIgnoreCase(reservationPayment.card_type)) {
            return R.drawable.creditcard_visa;
        }
        return R.drawable.creditcard_placeholder;
    }

    public static String getPaidOnText(Context context, String startsAt) {
        if (startsAt == null || startsAt.isEmpty()) {
            return "";
        }
        // Parsed with DateUtils.isoDateFormat and reprinted with longDateFormat before filling
        // paid_on_template; parseDateTime throws IllegalArgumentException for text the formatter
        // rejects.
        DateTime date = DateUtils.isoDateFormat.parseDateTime(startsAt);
        String dateStr = DateUtils.longDateFormat.print(date);
        return context.getString(R.string.paid_on_template, dateStr);
    }

    public static String getPriceText(Context context, String price) {
        if (price == null || price.isEmpty()) {
            return "";
        }
        Double priceDecimal = Double.parseDouble(price);
        // The sign picks the template and a negative value is passed as its absolute value, e.g.
        // "-12.5" fills price_with_negative_currency with 12.5 while "0" uses price_with_currency;
        // a non-numeric string throws NumberFormatException.
        if(priceDecimal >= 0) {
            return context.getString(R.string.price_with_currency, priceDecimal);
        } else {
            return context.getString(R.string.price_with_negative_currency, -priceDecimal);
        }
    }

    // returns the error message we display to the user for a retrofit error
    public static String getRetrofitErrorMessage(Context context, RetrofitError error) {
        // IO errors are checked before HTTP errors; any exception inside the try, such as a null
        // error or a missing body or message, yields generic_error.
        try {
            if (context == null) return "Error";
            if (error.isIoError()) {
                return context.getString(R.string.network_error);
            }

            if (error.isHttpError()) {
                // Stripping twice with "<" and "> " drops up to two leading tag runs, so only the
                // plain text after them is shown, as in the examples above stripHtmlTag.
                return stripHtmlTag(stripHtmlTag(error.getErrorBody().error.message, "<", "> "), "<", "> ");
            }
        } catch (Throwable tr) {
            // just in case
            Logger2.debug(Log.getStackTraceString(tr));
            return context.getString(R.string.generic_error);
        }

        // Errors that are neither IO nor HTTP end here; their message is only logged and the user
        // sees generic_error.
        final String message = error.getMessage();
        if (!TextUtils.isEmpty(message)) {
            Logger2.debug(message);
        }
        return context.getString(R.string.generic_error);
    }

    public static String getSwaggerErrorMessage(Context context, SwaggerError error) {
        // A null context gives the literal "Error"; a non-null error's own message is returned as
        // is.
        if (context == null) return "Error";

        if (error != null) {
            return error.getMessage();
        } else {
            return context.getString(R.string.generic_error);
        }
    }

    public static String getErrorMessage(Context context, Throwable error) {
        if (context == null) return "Error";

        // error must be non-null, since getMessage is called on it below; IOException and its
        // subclasses map to network_error, a non-empty message is returned directly, and an empty
        // or null one gives generic_error.
        if (error instanceof IOException) {
            return context.getString(R.string.network_error);
        }

        final String message = error.getMessage();
        if (!TextUtils.isEmpty(message)) {
            return message;
        } else {
            return context.getString(R.string.generic_error);
        }
    }

    public static SpannableString colorText(Context context, String text, int colorId) {
        SpannableString coloredText = new SpannableString(text);
        // The color resource is resolved to an ARGB int, and the span covers the whole text.
        coloredText.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, colorId)),
                0,
                text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return coloredText;
    }

    public static String getResizedImageUrl(
            String imgUrlStr, int widthDp, int heightDp) {
        // Null or empty input and URLs without a host are returned unchanged.
        if (TextUtils.isEmpty(imgUrlStr)) return imgUrlStr;
        Uri uri = Uri.parse(imgUrlStr);

        if (uri.getHost() == null) return imgUrlStr;

        // Hosts containing rentalco get the size appended as a path segment only when the path
        // contains the images server blob path; other paths on such hosts fall through unchanged.
        if (uri.getHost().contains("rentalco")) {
            if (uri.getPath().contains("/images_server/blob")) {
                // Locale.US keeps ASCII digits in the size whatever the device locale, e.g. 300 by
                // 200 adds the segment 300x200.
                String dimensions = String.format(Locale.US, "%dx%d", widthDp, heightDp);
                uri = Uri.withAppendedPath(uri, dimensions);
                return uri.toString();
            }
        } else if (uri.getHost().equalsIgnoreCase("graph.facebook.com")) {
            String dimensions = String.format(Locale.US, "%dx%d", widthDp, heightDp);
            uri = Uri.withAppendedPath(uri, dimensions);
            return uri.toString();
        } else if (uri.getHost().contains("storage.googleapis.com")) {
            return imgUrlStr;
        } else {
            // Any other host gets the size appended to the end of the whole string, after any path
            // or query, e.g. width 100 and height 50 add =w100-h50.
            return String.format(Locale.US, "%s=w%d-h%d", imgUrlStr, widthDp, heightDp);
        }
        return imgUrlStr;
    }
}
