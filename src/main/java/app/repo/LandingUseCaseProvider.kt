package app.repo

import landing2.LandingUseCase

/**
 * Forwards to the repo without caching, so every call reaches it.
 */
class LandingUseCaseProvider(private val repo: LandingUseCaseRepo) {
    suspend fun getLandingUseCases() : List<LandingUseCase> {
        return repo.getLandingUseCases()
    }
}
