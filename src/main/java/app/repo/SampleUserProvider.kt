package app.repo

import com.raltatia.api_getaround.model.Name
import com.raltatia.api_getaround.model.User
import javax.inject.Inject

/**
 * Provides a sample user.
 */
class SampleUserProvider @Inject constructor() {

    /**
     * Loads the sample user.
     */
    suspend fun loadSampleUser(): User {

        // load palceholder user
        return createSampleUser()
    }

    companion object {

        /**
         * Creates sample user.
         */
        fun createSampleUser(): User {
            // Only fixed values are used, so every call yields a user with identical fields, with
            // or without an instance.
            return User.create(
                "",
                "https://picsum.photos/300/300",
                Name("John", "Doe"),
                "sample.user@mail.example",
            )
        }
    }
}
