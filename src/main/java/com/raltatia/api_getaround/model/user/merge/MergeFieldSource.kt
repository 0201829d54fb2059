package com.raltatia.api_getaround.model.user.merge

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import uq.c_2

/**
 * Pairs one field name with the user id it is taken from; both are non-null.
 */
@Parcelize
data class MergeFieldSource(
    @c_2("source_user_id")
    val sourceUserId: String,
    val field: String,
) : Parcelable
