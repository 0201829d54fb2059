/*
 * Forwards requests for landing use cases to whichever LandingUseCaseRepo is injected.
 */
package app.repo

import landing2.LandingUseCase
import javax.inject.Inject

class LandingUseCaseProvider @Inject constructor(private val repo: LandingUseCaseRepo) {
    suspend fun getLandingUseCases() : List<LandingUseCase> {
        return repo.getLandingUseCases()
    }
}
