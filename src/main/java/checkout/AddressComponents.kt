/*
 * Extension helpers that pick parts of a Places address out of its component list by matching type
 * strings, either exactly or by prefix. Each lookup returns the first match in list order, or null
 * when nothing matches.
 */
package checkout

import com.google.android.libraries.places.api.model.AddressComponent

/**
 * Keeps list order; a component matches if any one of its types starts with the prefix.
 */
fun List<AddressComponent>.filterByTypePrefix(typePrefix: String): List<AddressComponent> =
  filter { component -> component.types.any { it.startsWith(typePrefix) } }

 fun List<AddressComponent>.sublocalities(): List<AddressComponent> =
  filterByTypePrefix("sublocality")

 fun List<AddressComponent>.findByType(type: String): AddressComponent? =
  find { component -> type in component.types }

fun List<AddressComponent>.firstByTypePrefix(typePrefix: String): AddressComponent? =
  filterByTypePrefix(typePrefix).firstOrNull()

val List<AddressComponent>.country: AddressComponent?
  get() = findByType("country")

/**
 * Prefix match, so any administrative area level counts and whichever comes first in the list
 * wins, unlike state, which needs level 1 exactly.
 */
val List<AddressComponent>.firstAdministrativeArea: AddressComponent?
  get() = firstByTypePrefix("administrative_area")

val List<AddressComponent>.locality: AddressComponent?
  get() = findByType("locality")

val List<AddressComponent>.premise: AddressComponent?
  get() = findByType("premise")

val List<AddressComponent>.route: AddressComponent?
  get() = findByType("route")

val List<AddressComponent>.state: AddressComponent?
  get() = findByType("administrative_area_level_1")

val List<AddressComponent>.streetNumber: AddressComponent?
  get() = findByType("street_number")

val List<AddressComponent>.zipCode: AddressComponent?
  get() = findByType("postal_code")
