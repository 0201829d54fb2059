/*
 * Answers every look query on demand instead of caching it, so each answer follows the
 * configuration current at the call. Most colours go through pick, which rereads the night-mode
 * bits every time. Only getAvatarDrawable and backgroundColor read the attribute arrays, through
 * getStyledAttributes. Many getters are aliases that forward to a shared base such as
 * primaryColor, textColor or separatorColor, so changing a base changes all of its aliases
 * together.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import java.lang.ref.WeakReference;

/**
 * The SDK's look: colours, corner radii, typeface and logo of its screens, for the light or the
 * dark theme as the device's night mode says. The theme attributes (background colour, company
 * logo) come from the Ujet_Light / Ujet_Dark styles.
 */
public class SettingsManager {

    public static WeakReference<SettingsManager> instance;

    /**
     * Used in both themes, so every alias of primaryColor (accent, tint, button, local message,
     * focus border) returns this same constant.
     */
    private static final int PRIMARY = 0xFF1E88E5;

    public final Context context;
    public final AppConfig appConfig;
    public final TypedArray lightAttributes;
    public final TypedArray darkAttributes;

    public SettingsManager(Context context, AppConfig appConfig, TypedArray lightAttributes, TypedArray darkAttributes) {
        // Only the application context is kept; isDarkMode and the resource lookups read from it
        // on every call.
        this.context = context.getApplicationContext();
        this.appConfig = appConfig;
        this.lightAttributes = lightAttributes;
        this.darkAttributes = darkAttributes;
    }

    /**
     * The SDK's style for "Light" or "Dark" (Ujet_Light, Ujet_Dark).
     */
    public static int getStyleResId(Context context, String mode, AppConfig appConfig) {
        // Only the exact, case-sensitive string "Dark" selects Ujet_Dark; calling equals on the
        // literal means a null mode gives Ujet_Light, and so does "dark".
        return "Dark".equals(mode) ? R.style.Ujet_Dark : R.style.Ujet_Light;
    }

    public boolean isDarkMode() {
        // Masking keeps only the night bits; UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
        // count as light.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    public TypedArray getStyledAttributes() {
        return isDarkMode() ? darkAttributes : lightAttributes;
    }

    public Drawable getAvatarDrawable() {
        // TypedArray.getDrawable returns null when the current theme's style does not define the
        // logo attribute.
        return getStyledAttributes().getDrawable(R.styleable.UjetAttrs_ujet_companyLogo);
    }

    private int color(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    private int pick(int light, int dark) {
        // Both arguments are evaluated before the choice, so in secondaryColor the dark resource
        // colour is looked up even in light mode.
        return isDarkMode() ? dark : light;
    }

    public int primaryColor() {
        return PRIMARY;
    }

    public int getPrimaryColor() {
        return primaryColor();
    }

    public int colorPrimary() {
        return primaryColor();
    }

    public int colorPrimaryDark() {
        // Mixes 80 percent primary with 20 percent black per channel, with truncation; for example
        // red 0x1E (30) becomes 24, while alpha stays fully opaque.
        return ColorUtils.blendARGB(primaryColor(), Color.BLACK, 0.2f);
    }

    public int secondaryColor() {
        return pick(Color.WHITE, color(R.color.ujet_chat_message_background_dark));
    }

    public int getAccentColor() {
        return primaryColor();
    }

    public int getHighlightColor() {
        // The darker shade is used in light mode and the plain primary in dark mode.
        return pick(colorPrimaryDark(), primaryColor());
    }

    public int backgroundColor() {
        // The fallback applies only when the chosen style lacks the attribute: white in light
        // mode, black in dark mode.
        return getStyledAttributes().getColor(R.styleable.UjetAttrs_ujet_colorBackground, pick(Color.WHITE, Color.BLACK));
    }

    public int getBackgroundColor() {
        return backgroundColor();
    }

    public int surfaceColor() {
        return pick(Color.WHITE, 0xFF212121);
    }

    public int secondaryBackgroundColor() {
        return pick(0xFFF5F5F5, 0xFF303030);
    }

    public int overlayColor() {
        return pick(0x66000000, 0x99000000);
    }

    public int separatorColor() {
        return pick(0xFFE0E0E0, 0xFF424242);
    }

    public int textColor() {
        return pick(0xFF212121, Color.WHITE);
    }

    public int getTextColor() {
        return textColor();
    }

    public int primaryTextColor() {
        return textColor();
    }

    public int headerTextColor() {
        return textColor();
    }

    public int titleTextColor() {
        return textColor();
    }

    public int getTitleColor() {
        return titleTextColor();
    }

    public int getItemTextColor() {
        return primaryTextColor();
    }

    public int getCountryCodeTextColor() {
        return primaryTextColor();
    }

    public int inputBackgroundColor() {
        return surfaceColor();
    }

    public int secondaryTextColor() {
        return pick(0xFF616161, 0xFFBDBDBD);
    }

    public int getTextSecondaryColor() {
        return secondaryTextColor();
    }

    public int descriptionTextColor() {
        return secondaryTextColor();
    }

    public int getDescriptionTextColor() {
        return secondaryTextColor();
    }

    public int hintTextColor() {
        return pick(0xFF9E9E9E, 0xFF757575);
    }

    public int disabledTextColor() {
        return hintTextColor();
    }

    public int disabledDescriptionColor() {
        return pick(0xFFBDBDBD, 0xFF616161);
    }

    public int warningTextColor() {
        return 0xFFD32F2F;
    }

    public int tintColor() {
        return primaryColor();
    }

    public int iconTintColor() {
        return pick(0xFF616161, Color.WHITE);
    }

    public int getDotColor() {
        return secondaryTextColor();
    }

    public int avatarBorderColor() {
        return separatorColor();
    }

    public int remoteMessageBackgroundColor() {
        return pick(0xFFEEEEEE, color(R.color.ujet_chat_message_background_dark));
    }

    public int localMessageBackgroundColor() {
        return primaryColor();
    }

    public int virtualAgentBackgroundColor() {
        return secondaryBackgroundColor();
    }

    public int virtualAgentContentBackgroundColor() {
        return remoteMessageBackgroundColor();
    }

    public int getGreetingBackgroundColor() {
        return secondaryBackgroundColor();
    }

    public int getDividerBackgroundColor() {
        return separatorColor();
    }

    public int getButtonColor() {
        return primaryColor();
    }

    public int buttonBackgroundColor() {
        return surfaceColor();
    }

    public int buttonBorderColor() {
        return separatorColor();
    }

    public int focusBorderColor() {
        return primaryColor();
    }

    public float cornerRadius() {
        return DesignUtil.dpToPx(context, 8f);
    }

    public int getCornerRadius() {
        // The cast truncates toward zero, so a radius of 20.9 pixels becomes 20.
        return (int) cornerRadius();
    }

    public float buttonRadius() {
        return cornerRadius();
    }

    public float getButtonRadius() {
        // Returns the raw value 8, not the dp conversion that buttonRadius returns.
        return 8f;
    }

    public int getBorderWidth() {
        // The int cast truncates, so a converted width below one pixel becomes 0.
        return (int) DesignUtil.dpToPx(context, 1f);
    }

    public Typeface typeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getTypeface() {
        return typeface();
    }
}
