/*
 * Looks up how many outstanding invoices a user has through a UserInvoiceApi, built once from the
 * injected swagger service, and runs the call on the IO dispatcher. The NetworkResult is folded
 * into Success, Empty or Error, so callers can tell an auth failure apart from every other
 * non-success.
 */
package app.domain

import javax.inject.Inject

import api.ApiServices
import app.network2.NetworkResult
import app.network2.coroutineApiCall
import com.raltatia.api_getaround.api.UserInvoiceApi
import kotlinx.coroutines.withContext
import app.common.CoroutineDispatchers

class GetOutstandingInvoiceCountUseCase @Inject constructor(
	rxRetrofitProvider: ApiServices,
	private val dispatchers: CoroutineDispatchers,
) {
	private val userInvoiceApi: UserInvoiceApi = rxRetrofitProvider.swaggerService.create(UserInvoiceApi::class.java)
	
	sealed class OutstandingCountResult {
		data class Success(val count: Int) : OutstandingCountResult()
		object Empty : OutstandingCountResult()
		object Error : OutstandingCountResult()
	}
	
	suspend fun fetch(userId: String): OutstandingCountResult = withContext(dispatchers.io()) {
		val result = coroutineApiCall { userInvoiceApi.get(userId, "counts{*}") }
		when (result) {
			is NetworkResult.AuthError -> {
				OutstandingCountResult.Error
			}
			is NetworkResult.Success -> {
				// A success whose body or counts is null yields Success(0), not Empty, so Empty
				// only ever means a non-auth failure or Loading.
				val counts = result.value?.counts
				OutstandingCountResult.Success(
					counts?.outstanding ?: 0
				)
			}
			is NetworkResult.Error,
			NetworkResult.Loading,
			is NetworkResult.UnknownError -> OutstandingCountResult.Empty
		}
	}
	
	companion object {
	
	}
}
