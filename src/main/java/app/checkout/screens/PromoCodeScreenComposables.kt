package app.checkout.screens

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.raltatia.android.R

object PromoCodeScreenComposables {
    val lambda1 = @Composable {
        Text(stringResource(R.string.promo_code_title))
    }

    val lambda2 = @Composable {
        Icon(
            y0.d_2.a(x0.a_2.a_3),
            contentDescription = "Back",
        )
    }

    val lambda3 = @Composable {
        // The empty trailing lambda makes taps do nothing in this sample.
        showAddPromoCode {

        }
    }

    val lambda4 = @Composable {
        // Same as the previous sample, but with a code already filled in.
        showAddPromoCode(promoCode = "THis code is Doomed") {

        }
    }

    val lambda5 = @Composable {
        // The amount goes in as the text "10", with a no-op callback.
        showPromoApplied(promoCode = "GOGETTER2021", amount = "10") {

        }
    }
}
