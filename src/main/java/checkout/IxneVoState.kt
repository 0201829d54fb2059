/*
 * Holds the IxneVo flow state: Idle, or an email or driver-license collision that carries the
 * conflicting values and the IxneVoResponse.
 */
package checkout

import com.raltatia.api_getaround.model.response.IxneVoResponse

sealed class IxneVoState {

    object Idle : IxneVoState()

    data class IxneVoEmailCollision(
        val email: String,
        val response: IxneVoResponse
    ) : IxneVoState()

    data class IxneVoDriverLicenseCollision(
        val driverLicense: String,
        val email: String,
        val response: IxneVoResponse
    ) : IxneVoState()

}
