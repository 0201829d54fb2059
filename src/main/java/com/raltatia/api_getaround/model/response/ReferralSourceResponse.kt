/*
 * Count and items both default to null when the constructor omits them.
 */
package com.raltatia.api_getaround.model.response

import com.raltatia.api_getaround.model.ReferralSource

class ReferralSourceResponse(val count: Int? = null, val items: List<ReferralSource>? = null)
