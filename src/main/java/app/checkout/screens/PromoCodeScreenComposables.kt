package app.checkout.screens

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.raltatia.android.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack

object PromoCodeScreenComposables {
    val lambda1 = @Composable {
        Text(stringResource(R.string.promo_code_title))
    }

    val lambda2 = @Composable {
        Icon(
            Icons.Filled.ArrowBack,
            contentDescription = "Back",
        )
    }

    val lambda3 = @Composable {
        // The empty trailing lambda makes taps do nothing in this sample.
        AddPromoCode {

        }
    }

    val lambda4 = @Composable {
        // Same as the previous sample, but with a code already filled in.
        AddPromoCode(error = "THis code is Doomed") {

        }
    }

    val lambda5 = @Composable {
        // The amount goes in as the text "10", with a no-op callback.
        RemovePromoCode(code = "GOGETTER2021", amount = "10") {

        }
    }
}
