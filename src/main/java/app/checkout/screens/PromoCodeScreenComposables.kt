/*
 * Composable lambdas for the promo code screen: a title, a back-arrow icon, and AddPromoCode or
 * RemovePromoCode with fixed sample values. Each trailing callback is empty, so taps on these
 * samples do nothing.
 */
package app.checkout.screens

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.raltatia.android.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack

object PromoCodeScreenComposables {
    val titleText = @Composable {
        Text(stringResource(R.string.promo_code_title))
    }

    val backIcon = @Composable {
        Icon(
            Icons.Filled.ArrowBack,
            contentDescription = "Back",
        )
    }

    val addPromoCode = @Composable {
        AddPromoCode {

        }
    }

    val addPromoCodeWithError = @Composable {
        AddPromoCode(error = "THis code is Doomed") {

        }
    }

    val removePromoCode = @Composable {
        RemovePromoCode(code = "GOGETTER2021", amount = "10") {

        }
    }
}
