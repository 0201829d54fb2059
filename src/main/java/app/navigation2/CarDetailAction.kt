/*
 * Lists the actions offered on an owner's car detail screen, each pairing a title string resource
 * with a subtitle string resource. The entries carry only text IDs, so what each action does is
 * decided by the code that uses the enum.
 */
package app.navigation2

import androidx.annotation.StringRes
import com.raltatia.android.R

/**
 * Both parameters are positional Ints, so a new entry with title and subtitle swapped would still
 * compile.
 */
enum class CarDetailAction(@StringRes val titleId: Int, @StringRes val subtitleId: Int) {
  CALENDAR(R.string.owner_car_detail_calendar, R.string.owner_car_detail_calendar_description),
  MANAGE(R.string.owner_car_detail_manage, R.string.owner_car_detail_manage_description),
  CLAIM(R.string.owner_car_detail_claim, R.string.owner_car_detail_claim_description),
  CREATE_INSPECTION(
      R.string.owner_car_detail_create_inspection,
      R.string.owner_car_detail_create_inspection_description,
  ),
  VIEW_INSPECTION(
      R.string.owner_car_detail_view_inspection,
      R.string.owner_car_detail_view_inspection_description,
  ),
  REVIEWS(R.string.owner_car_detail_reviews, R.string.owner_car_detail_reviews_description),
}
