/*
 * Turns lists of strings and of API model objects into Gson JSON text and back, so that each list
 * fits in one text column. Every public pair calls the same two private helpers, toJson to write
 * and fromJson to read. All columns therefore share one format, and a list written by one String
 * pair can be read by any other String pair.
 */
package app.converter

import app.common2.AppConstants
import com.google.gson.reflect.TypeToken
import com.raltatia.api_getaround.model.InteriorIssues
import com.raltatia.api_old.getaround3.model.data.CarAcknowledgement
import com.raltatia.api_old.getaround3.model.data.CarPolicy
import com.raltatia.api_old.getaround3.model.data.CarRule
import com.raltatia.api_old.getaround3.model.data.Payment
import com.raltatia.api_old.getaround3.model.data.ReceiptProtectionPlanOption
import com.raltatia.api_old.getaround3.model.data.ReceiptReceiptItem
import com.raltatia.api_old.getaround3.model.data.ScheduleEvent

/**
 * Stores lists as JSON text columns for the Room DAOs. Null stays null in both directions.
 */
object ListConverter {
    /**
     * Because this is inline with a reified T, each call site captures the concrete List<T> type
     * in the anonymous TypeToken. Gson then builds real element objects, such as Payment, instead
     * of generic maps.
     */
    private inline fun <reified T> fromJson(value: String?): List<T>? =
        value?.let { AppConstants.gson.fromJson<List<T>>(it, object : TypeToken<List<T>>() {}.type) }

    /**
     * Gson writes the elements as they are at runtime; the element type is not recorded in the
     * text, so the reader must supply it.
     */
    private fun toJson(list: List<*>?): String? = list?.let { AppConstants.gson.toJson(it) }

    /**
     * serialize, listToString and sensorsToString write the same text, and their readers parse it
     * the same way.
     */
    @JvmStatic fun serialize(list: List<String>?): String? = toJson(list)
    @JvmStatic fun deserialize(value: String?): List<String>? = fromJson(value)
    @JvmStatic fun listToString(list: List<String>?): String? = toJson(list)
    @JvmStatic fun stringToList(value: String?): List<String>? = fromJson(value)
    @JvmStatic fun sensorsToString(list: List<String>?): String? = toJson(list)
    @JvmStatic fun stringToSensors(value: String?): List<String>? = fromJson(value)
    @JvmStatic fun interiorIssuesToString(list: List<InteriorIssues>?): String? = toJson(list)
    @JvmStatic fun stringToInteriorIssues(value: String?): List<InteriorIssues>? = fromJson(value)
    @JvmStatic fun damageReductionOptionsToString(list: List<ReceiptProtectionPlanOption>?): String? = toJson(list)
    @JvmStatic fun stringToDamageReductionOptions(value: String?): List<ReceiptProtectionPlanOption>? = fromJson(value)
    @JvmStatic fun itemsToString(list: List<ReceiptReceiptItem>?): String? = toJson(list)
    @JvmStatic fun stringToItems(value: String?): List<ReceiptReceiptItem>? = fromJson(value)
    @JvmStatic fun paymentsToString(list: List<Payment>?): String? = toJson(list)
    @JvmStatic fun paymentsFromString(value: String?): List<Payment>? = fromJson(value)
    @JvmStatic fun acknowledgementsToString(list: List<CarAcknowledgement>?): String? = toJson(list)
    @JvmStatic fun stringToAcknowledgements(value: String?): List<CarAcknowledgement>? = fromJson(value)
    @JvmStatic fun policiesToString(list: List<CarPolicy>?): String? = toJson(list)
    @JvmStatic fun stringToPolicies(value: String?): List<CarPolicy>? = fromJson(value)
    @JvmStatic fun rulesToString(list: List<CarRule>?): String? = toJson(list)
    @JvmStatic fun stringToRules(value: String?): List<CarRule>? = fromJson(value)
    @JvmStatic fun scheduleToString(list: List<ScheduleEvent>?): String? = toJson(list)
    @JvmStatic fun stringToSchedule(value: String?): List<ScheduleEvent>? = fromJson(value)
}
