/*
 * Implements the one-time-code repository over the vendors API: it can ask for a code to be sent
 * to a user and check a passcode. Each call runs inside NetworkCoroutineUtil.coroutineApiCall,
 * which turns it into a NetworkResult.
 */
package app.repo2

import app.network2.NetworkCoroutineUtil
import app.network2.NetworkResult
import com.raltatia.api_getaround.api.Vendors
import com.raltatia.api_getaround.model.BokuValidateOtpRequestBody

class ApiBokuVendorRepo(private val vendorsApi: Vendors) : BokuVendorRepo {

    override suspend fun requestSendBokuOtp(userId: String): NetworkResult<*>  {
        return NetworkCoroutineUtil.coroutineApiCall {
            vendorsApi.sendBokuOtp(userId)
        }
    }

    override suspend fun validateBokuOtp(userId: String, passCode: String) : NetworkResult<*> {
        return NetworkCoroutineUtil.coroutineApiCall {
            // The passcode goes in a request body object, while the user id is a separate
            // argument.
            vendorsApi.validateBokuOtp(userId, BokuValidateOtpRequestBody(passCode))
        }
    }

}
