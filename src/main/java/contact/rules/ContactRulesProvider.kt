/*
 * Reads the CONTACT_GETAROUND_RULES JSON flag and hands it to ContactRulesParser. Each method
 * reads the flag on its own, so the two results can differ if the flag changes between calls.
 */
package contact.rules

import contact.rules.ContactRulesParser.ContactRules
import javax.inject.Inject
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager

class ContactRulesProvider @Inject constructor(private val launchDarklyManager: LaunchDarklyManager) {

    fun getRules(): ContactRules? {
        val jsonElement = launchDarklyManager.getJsonFlag(FeatureFlag.CONTACT_GETAROUND_RULES)
        return ContactRulesParser.parseRules(jsonElement)
    }

    /**
     * This parses the rules and then discards them, so a later getRules call parses again.
     */
    fun isContactRulesAvailable(): Boolean {
        val jsonElement = launchDarklyManager.getJsonFlag(FeatureFlag.CONTACT_GETAROUND_RULES)
        return ContactRulesParser.isValidRules(jsonElement)
    }

}
