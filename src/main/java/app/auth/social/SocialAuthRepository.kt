package app.auth.social

import app.di2.FacebookLoginHelper
import app.network.AuthTokenProvider
import login.social.SocialAuthManager
import javax.inject.Inject
import javax.inject.Singleton

/** 소셜 로그인 세션 관리를 담당하는 저장소 */
@Singleton
class SocialAuthRepository @Inject constructor(
    private val firebaseConnector: SocialAuthManager,
    private val facebookConnector: FacebookLoginHelper
) : AuthTokenProvider {
    /** Firebase ID 토큰 반환 */
    override fun getFirebaseUserId(): String? = firebaseConnector.getIdToken()
    /** Facebook 액세스 토큰 반환 */
    fun getFacebookUserId(): String? = facebookConnector.getAccessToken()
}
