/*
 * Gson-mapped node of a menu tree, holding a key, name, position, ids, hidden flag, optional
 * children, a redirect, channels, a settings array and deflection data. Accessors for children and
 * channels replace missing values with an empty array or a newly created object. The SDK and
 * after-hours settings are looked up lazily in the settings array. They are cached in transient
 * fields, so the first lookup fixes the result for the life of the object.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.ChannelSettings;
import co.lorbemex.android.DeflectionData;
import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.SdkMenuSetting;
import com.google.gson.annotations.SerializedName;

public class Menu {

    @SerializedName("key")
    public String key;

    @SerializedName("name")
    public String name;

    @SerializedName("position")
    public int position;

    @SerializedName("id")
    public int id;

    @SerializedName("parent_id")
    public int parentId;

    @SerializedName("hidden")
    public boolean hidden;

    @SerializedName("children")
    public Menu[] children;

    @SerializedName("redirection_extra")
    public MenuContactOption redirect;

    @SerializedName("channels")
    public Channels channels;

    @SerializedName("settings")
    public MenuSetting[] settings;

    @SerializedName("deflection_from")
    public DeflectionData[] deflectionToQueueSettings;

    /**
     * Transient, so Gson neither reads nor writes these caches; they start null and are filled on
     * the first lookup.
     */
    private transient AfterHoursMenuSetting afterHoursSetting;
    private transient SdkMenuSetting sdkSetting;

    @Keep
    public Menu() {

    }

    /**
     * The array is stored as given and must be non-null, since the loop iterates it directly.
     */
    public void setChildren(@NonNull Menu[] children) {
        this.children = children;
        for (Menu child : children) {
            if (child.getDeflectionToQueueSettings() != null) {
                child.deflectionToQueueSettings = child.getDeflectionToQueueSettings();
            }
        }
    }

    /**
     * Creates and stores an empty Channels on the first call when none was deserialised, so later
     * calls return that same instance.
     */
    @NonNull
    public Channels getOrCreateChannels() {
        if (channels == null) {
            channels = new Channels();
        }
        return channels;
    }

    @NonNull
    public Menu[] getChildren() {
        // Returns a new empty array without storing it, so the field stays null and isLeaf still
        // reports true.
        return children == null ? new Menu[0] : children;
    }

    @Nullable
    public DeflectionData[] getDeflectionToQueueSettings() {
        return deflectionToQueueSettings == null ? null : deflectionToQueueSettings;
    }

    @Nullable
    public String getVoiceRecordingOption() {
        // Reads the field directly rather than through getOrCreateChannels, so a null channels
        // object throws a NullPointerException; a present channels object without a voice entry
        // yields null.
        final ChannelSettings voiceCallChannel = channels.voiceCallChannel;
        return voiceCallChannel != null ? voiceCallChannel.recordingOption : null;
    }

    @NonNull
    public SdkMenuSetting getSdkSetting() {
        if (sdkSetting == null) {
            // Takes the first setting that carries an SDK entry, or caches a default
            // SdkMenuSetting if none does; settings must be non-null here, and later changes to
            // the array are not seen.
            for (MenuSetting setting : settings) {
                if (setting.sdkMenuSetting != null) {
                    sdkSetting = setting.sdkMenuSetting;
                    break;
                }
            }
            if (sdkSetting == null) {
                sdkSetting = new SdkMenuSetting();
            }
        }
        return sdkSetting;
    }

    public boolean isLeaf() {
        return children == null || children.length == 0;
    }

    public AfterHoursMenuSetting getAfterHoursSetting() {
        if (afterHoursSetting == null) {
            // There is no break, unlike the SDK lookup, so the last matching entry wins; with
            // after-hours entries at indexes 0 and 2, index 2's is cached. Otherwise a default
            // instance is cached.
            for (MenuSetting setting : settings) {
                if (setting.afterHoursMenuSetting != null) {
                    afterHoursSetting = setting.afterHoursMenuSetting;
                }
            }
            if (afterHoursSetting == null) {
                afterHoursSetting = new AfterHoursMenuSetting();
            }
        }

        return afterHoursSetting;
    }
}
