/*
 * Describes a saved payment card as a Parcelable value whose snake_case JSON keys map to camelCase
 * fields through Gson's SerializedName. All thirteen fields are nullable, so keys missing from a
 * payload still fit the declared types. The companion factory lets callers build instances with
 * named, defaulted arguments instead of the long positional constructor.
 */
package com.raltatia.api_getaround.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import com.google.gson.annotations.SerializedName

@Parcelize
data class UserPaymentCard(
    @SerializedName("primary_card")
    val primaryCard: Boolean?,
    val address: Address?,
    @SerializedName("card_id")
    val cardId: String?,
    @SerializedName("created_at")
    val createdAt: DateTime?,
    @SerializedName("customer_id")
    val customerId: String?,
    @SerializedName("expiration_month")
    val expirationMonth: String?,
    @SerializedName("expiration_year")
    val expirationYear: String?,
    @SerializedName("full_name")
    val fullName: String?,
    val email: String?,
    /**
     * How many times this card has been declined.
     */
    val declines: Int?,
    /**
     * Last 4 digits of the credit card.
     */
    val last4: String?,
    /**
     * Credit card brand.
     */
    val brand: CardBrand?,
    /**
     * The type of card funding.
     */
    val funding: CardFunding?
) : Parcelable {
    companion object {
        /**
         * The parameters are listed in a different order from the constructor, and the body passes
         * them on by position in the constructor's order. A new field must therefore be placed
         * correctly in both lists. Only declines defaults to 0; every other parameter defaults to
         * null.
         */
        fun create(
            primaryCard: Boolean? = null,
            cardId: String? = null,
            customerId: String? = null,
            email: String? = null,
            declines: Int? = 0,
            last4: String? = null,
            fullName: String? = null,
            expirationYear: String? = null,
            expirationMonth: String? = null,
            brand: CardBrand? = null,
            address: Address? = null,
            createdAt: DateTime? = null,
            funding: CardFunding? = null
        ) = UserPaymentCard(primaryCard, address, cardId, createdAt, customerId,
            expirationMonth, expirationYear, fullName, email, declines, last4, brand, funding)
    }
}
