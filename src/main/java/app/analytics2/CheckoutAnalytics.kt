/*
 * Builds property maps for checkout funnel events and sends them through the injected
 * AnalyticsManager as Trackable.Default events. Completed steps go through trackStepCompleted.
 * trackAddProtectionStep feeds that method an ADD_PROTECTION step so the chosen protection option
 * is attached. Viewed steps use trackStepViewed or the narrower trackAddProtectionViewed, both
 * named "Checkout Step Viewed". Each method adds search_id from analyticsManager.sessionUuid when
 * one is set, and nothing is kept between calls.
 */
package app.analytics2

import checkout2.CheckoutStep
import checkout2.CheckoutStep.ADD_PROTECTION
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionAdded
import java.util.UUID
import javax.inject.Inject

class CheckoutAnalytics @Inject constructor(
    private val analyticsManager: AnalyticsManager
) {

    companion object

    /**
     * Only product_id and step_name are always sent. user_id and market are added only when
     * non-blank, and security_deposit and checkout_id only when non-null, so a blank user id and a
     * null deposit yield a map without either key. The requireNotNull calls cannot fail because
     * each one follows a non-blank check.
     */
    fun trackStepCompleted(
        data: CheckoutStepAnalyticsData,
        market: String? = null,
        securityDeposit: Double? = null,
        checkoutAnalyticsId: UUID? = null,
    ) {
        val baseProps = hashMapOf<String, Any?>()

        baseProps["product_id"] = data.product_id
        baseProps["step_name"] = data.step.stepName
        if (data.user_id.isNullOrBlank().not()) {
            baseProps["user_id"] = requireNotNull(data.user_id)
        }
        if (market.isNullOrBlank().not()) {
            baseProps["market"] = requireNotNull(market)
        }
        if (securityDeposit != null) {
            baseProps["security_deposit"] = securityDeposit
        }
        if (checkoutAnalyticsId != null) {
            baseProps["checkout_id"] = checkoutAnalyticsId.toString()
        }

        analyticsManager.sessionUuid?.let {
            baseProps["search_id"] = it
        }

        // Only the ADD_PROTECTION step carries the protection option; when
        // CheckoutAnalyticsTracker.fromProtectionOption returns an entry, its key and value become
        // one more property.
        if (data.step == ADD_PROTECTION) {
            val properties = CheckoutAnalyticsTracker.fromProtectionOption(data.damageProtectionOption)
            properties?.let {
                baseProps[it.key] = it.value
            }
        }

        val trackable = Trackable.Default(
            name = "Checkout Step Completed",
            properties = baseProps as Map<String, Any>
        )

        analyticsManager.track(trackable)
    }

    /**
     * Unlike the completed event, user_id and product_id are put even when null, and checkout_id
     * is the UUID itself rather than its string. extraProps are added after the fixed keys, so an
     * extra pair named user_id replaces it. search_id is written last and replaces an extra
     * search_id whenever a session UUID exists.
     */
    fun trackStepViewed(
        car: SmallCar?,
        user: SmallUser?,
        step: CheckoutStep,
        checkoutAnalyticsId: UUID,
        vararg extraProps: Pair<String, Any?>
    ) {
        val properties = mutableMapOf<String, Any?>()

        properties["user_id"] = user?.user_id
        properties["product_id"] = car?.car_id
        properties["step_name"] = step.name
        properties["is_agent_user"] = false
        properties["checkout_id"] = checkoutAnalyticsId
        properties.putAll(extraProps)

        analyticsManager.sessionUuid?.let {
            properties["search_id"] = it
        }

        val trackable = Trackable.Default(
            name = "Checkout Step Viewed",
            properties = properties as Map<String, Any>
        )

        analyticsManager.track(trackable)
    }

    /**
     * Sends the viewed event for the protection step without a checkout_id; product_id, user_id
     * and market appear only when non-blank, and security_deposit only when non-null.
     */
    fun trackAddProtectionViewed(
        carId: String?,
        userId: String?,
        securityDeposit: Double?,
        market: String?,
    ) {
        val properties = mutableMapOf<String, Any>()

        properties["step_name"] = ADD_PROTECTION.stepName
        if (carId.isNullOrBlank().not()) {
            properties["product_id"] = requireNotNull(carId)
        }
        if (userId.isNullOrBlank().not()) {
            properties["user_id"] = requireNotNull(userId)
        }
        if (market.isNullOrBlank().not()) {
            properties["market"] = requireNotNull(market)
        }
        if (securityDeposit != null) {
            properties["security_deposit"] = securityDeposit
        }
        analyticsManager.sessionUuid?.let {
            properties["search_id"] = it
        }

        val trackable = Trackable.Default(
            name = "Checkout Step Viewed",
            properties = properties
        )

        analyticsManager.track(trackable)
    }

    /**
     * Wrapping the arguments in an ADD_PROTECTION CheckoutStepAnalyticsData is what makes
     * trackStepCompleted attach the protection option.
     */
    fun trackAddProtectionStep(
        carId: String?,
        userId: String?,
        market: String?,
        securityDeposit: Double?,
        damageProtectionOption: ProtectionOptionAdded?,
        checkoutAnalyticsId: UUID,
    ) {
        trackStepCompleted(
            CheckoutStepAnalyticsData(
                user_id = userId,
                product_id = carId,
                step = ADD_PROTECTION,
                damageProtectionOption = damageProtectionOption
            ),
            market = market,
            securityDeposit = securityDeposit,
            checkoutAnalyticsId = checkoutAnalyticsId
        )

    }
}
