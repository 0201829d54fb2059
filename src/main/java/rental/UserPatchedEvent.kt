package rental

import com.raltatia.api_old.getaround3.model.data.SmallUser

/**
 * The signed-in user's profile was changed on the backend: user is the updated profile.
 */
class UserPatchedEvent(val user: SmallUser?)
