package app.rental.model

import com.raltatia.api_old.getaround3.model.data.SmallUser

/**
 * The user's Uber driver id was linked: getaroundUser is the updated user.
 */
class UberDriverIdUpdatedEvent(val getaroundUser: SmallUser?)
