/*
 * Handles the server's answer to a verify request. Only status 200 counts as success; any other
 * status or a transport failure reports the verification action as failed. Both paths then clear
 * the verifier's state, which ends verificationInProgress.
 */
package co.lorbemex.android

class VerificationCallback(private val verifier: BiometricVerifier) :
  HttpCallback<VerifyResponse> {
  override fun onResponse(httpRequest: HttpRequest,
                          response: HttpResponse<VerifyResponse>) {
    val statusCode = response.statusCode
    if (statusCode == 200) {
      Logger.info("Verified")
    } else {
      Logger.warning("Verify failed with code : %d", statusCode)
      SmartActionNotifier.notifySmartActionStatus(verifier.apiManager,
        verifier.localRepository, "verification", "failed")
    }
    verifier.clearVerificationState()
  }

  override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
    Logger.debug(throwable, "Verify failed")
    SmartActionNotifier.notifySmartActionStatus(verifier.apiManager,
      verifier.localRepository, "verification", "failed")
    verifier.clearVerificationState()
  }
}
