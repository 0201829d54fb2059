/*
 * Base model for a menu channel, with Gson filling each field from the JSON key in its annotation.
 * Subclasses such as ExternalDeflectionLinks inherit these shared flags.
 */
package co.lorbemex.android.clean.entity.menu.channel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

abstract class Channel {
    @SerializedName("menu_id")
    var menuId: Int? = null

    /**
     * Indicate whether this channel is enabled or not.
     */
    @SerializedName("enabled")
    open var isEnabled = false

    @SerializedName("subtitle")
    var subtitle: String? = null

    @SerializedName("deflected")
    var isDeflected = false

    @SerializedName("deflected_reason")
    var deflectionReason: String? = null

    @SerializedName("pre_session_smart_action")
    var isPsaEnabled = false

    @Keep
    constructor()

    /**
     * Copies all six shared fields from another channel; fields a subclass adds are not copied
     * here.
     */
    constructor(channel: Channel) {
        menuId = channel.menuId
        isEnabled = channel.isEnabled
        subtitle = channel.subtitle
        isDeflected = channel.isDeflected
        deflectionReason = channel.deflectionReason
        isPsaEnabled = channel.isPsaEnabled
    }

    /**
     * True only when the channel is deflected and the reason is exactly "after_hours"; a null
     * reason gives false.
     */
    fun isAfterHoursDeflection(): Boolean {
        return isDeflected && "after_hours" == deflectionReason
    }

    companion object
}
