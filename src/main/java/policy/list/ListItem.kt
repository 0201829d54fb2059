/*
 * Adapter rows; each type passes its layout resource id, which the adapter uses both as the view
 * type and as the layout to inflate.
 */
package policy.list

import androidx.annotation.StringRes
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.CarPolicy

sealed class ListItem(val layoutId : Int) {
  data class IconText(val policy : CarPolicy) :  ListItem(R.layout.item_policy)
  data class SectionHeader(@StringRes val titleId : Int) :  ListItem(R.layout.item_section_header)
}
