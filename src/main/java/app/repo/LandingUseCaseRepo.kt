/*
 * Contract for a suspending source of landing use cases, implemented by
 * LandingUseCaseFallbackRepo.
 */
package app.repo

import landing2.LandingUseCase

interface LandingUseCaseRepo {
    suspend fun getLandingUseCases(): List<LandingUseCase>
}
