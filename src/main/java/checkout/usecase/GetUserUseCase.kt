/*
 * Wraps user-repository calls for checkout, each run on the IO dispatcher: fetching the current
 * user with an explicit field list, patching the user, and accepting the terms by patching a
 * minimal user.
 */
package checkout.usecase

import app.network2.NetworkResult
import javax.inject.Inject
import com.raltatia.api_getaround.model.User
import core.repo.user.UserRepo
import app.common.CoroutineDispatchers
import kotlinx.coroutines.withContext

class GetUserUseCase @Inject constructor(
    private val userRepo: UserRepo,
    private val dispatchers: CoroutineDispatchers
) {

    /**
     * Delegates to updateMe, so the nested withContext runs on the same IO dispatcher and the
     * caller receives the repository's patch result unchanged.
     */
    suspend fun acceptTos(user: User): NetworkResult<User> =
        withContext(dispatchers.io()) {
            // Partial user carrying only the id and the accepted flag
            val tempUser = User.create(
                user.id,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                true,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
            )

            updateMe(tempUser)
        }

    suspend fun detailedMe() = withContext(dispatchers.io()) {
        // The comma-separated string selects which user fields the repository requests; braced
        // entries such as payment_cards{*} select nested content of that field.
        userRepo.me(
            "id," +
                "name," +
                "created_at," +
                "photo," +
                "roles," +
                "uses," +
                "email," +
                "email_verified," +
                "status," +
                "status_reasons," +
                "tos_accepted," +
                "driver_license," +
                "phone_number," +
                "driver_license," +
                "online_identifications{*}," +
                "payment_cards{*}," +
                "completed_trip_count," +
                "paypal_email"
        )
    }

    /**
     * Passes the user straight to the repository patch call; the only thing added here is the
     * dispatcher switch.
     */
    suspend fun updateMe(user: User): NetworkResult<User> = withContext(dispatchers.io()) {
        userRepo.patch(user)
    }

    companion object {
        const val DEFAULT_SIZE = 8
    }
}
