package com.raltatia.api_getaround.api

import com.raltatia.api_getaround.model.Address

/**
 * A class representing a request to update a user's home address.
 *
 * @property address The new home address to be set.
 * @property home_address_picked Whether the home address has been picked, defaults to `true`.
 */
class HomeAddressUpdateRequest(val address: Address, val home_address_picked: Boolean = true)
