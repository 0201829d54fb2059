package app.repo2

import com.raltatia.api_getaround.api.PelmeTroApi
import com.raltatia.api_getaround.model.PelmeTroReponse
import com.raltatia.api_getaround.model.PelmeTroStatusEnum

class PelmeTroRepo(
    private val pelmeTroApi: PelmeTroApi,
) {
    /**
     * The call is not wrapped in NetworkResult, so any exception it throws reaches the caller.
     * Null arguments are passed through unchanged.
     */
    suspend fun getPelmeTro(
        ownerId: String,
        fields: String,
        status: Array<PelmeTroStatusEnum>,
    ): PelmeTroReponse =
        pelmeTroApi.getPelmeTroByUserId(
            ownerId = ownerId,
            xFields = fields,
            status = status,
        )
}
