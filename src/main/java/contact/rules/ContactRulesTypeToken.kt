/*
 * Captures the ContactRules type so Gson can build it by reflection.
 */
package contact.rules

import com.google.gson.reflect.TypeToken
import contact.rules.ContactRulesParser.ContactRules

class ContactRulesTypeToken: TypeToken<ContactRules>()
