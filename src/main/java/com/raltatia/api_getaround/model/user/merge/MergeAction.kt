package com.raltatia.api_getaround.model.user.merge

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import uq.c_2

/**
 * actionType is kept as a raw String here and is not converted to MergeActionTypeEnum.
 */
@Parcelize
data class MergeAction(
    @c_2("action_type")
    val actionType: String,
    @c_2("field_source_list")
    val fieldSourceList: List<MergeFieldSource>?,
    @c_2("user_ids")
    val userIds: List<String>?
) : Parcelable
