/*
 * Joins feature labels with bare commas. A missing label gives an empty item, and a null list
 * gives null.
 */
package text

import android.content.Context
import app.resources.AppStrings
import com.raltatia.api_getaround.model.CarFeature

/**
 * Formats car features as a comma separated text
 */
class CarFeatureText {
    companion object {
        fun formatFeatures(context: Context, features: List<CarFeature>?) =
            features?.joinToString(",") { feature ->
                app.resources.AppStrings.getStringOrNull(context, feature.label_id) ?: ""
            }
    }
}
