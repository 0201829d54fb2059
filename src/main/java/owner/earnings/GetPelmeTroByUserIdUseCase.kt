/*
 * Loads PelmeTro records for the user held by the session, filtered by the given statuses. The
 * work runs on the IO dispatcher. A successful repository response is returned as Success. Any
 * thrown error is logged and returned as Failure, so callers handle errors as values rather than
 * exceptions.
 */
package owner.earnings

import com.raltatia.api_getaround.model.PelmeTroReponse
import com.raltatia.api_getaround.model.PelmeTroStatusEnum
import com.raltatia.network.model.GASingleResult
import app.di2.SessionManager
import app.repo2.PelmeTroRepo
import kotlinx.coroutines.withContext
import logging.Logger
import app.common.CoroutineDispatchers
import app.usecase.UseCase

class GetPelmeTroByUserIdUseCase @javax.inject.Inject constructor(
    private val getaroundConnector: SessionManager,
    private val pelmeTroRepo: PelmeTroRepo
) : UseCase<Array<PelmeTroStatusEnum>, GASingleResult<PelmeTroReponse>> {

    override suspend operator fun invoke(
        statuses: Array<PelmeTroStatusEnum>,
        dispatchers: CoroutineDispatchers
    ): GASingleResult<PelmeTroReponse> {
        return withContext(dispatchers.io()) {
            try {
                // A missing user id is thrown here so it ends up in the catch block and comes back
                // as Failure.
                val userId =
                    getaroundConnector.userId ?: throw IllegalArgumentException("User id not found")

                // The fields argument is one comma-separated string naming trip_count, total and
                // currency.
                val reponse = pelmeTroRepo.getPelmeTro(
                    userId, fields = "trip_count, total, currency", statuses
                )

                GASingleResult.Success(reponse)
            } catch (e: Throwable) {
                Logger.appLogger.d(e)
                GASingleResult.Failure(e)
            }
        }
    }


    companion object
}
