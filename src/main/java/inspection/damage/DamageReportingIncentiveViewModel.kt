package inspection.damage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.postEvent
import com.raltatia.feature.inspection.damage.model.InspectionDamageInformation
import com.raltatia.feature.inspection.damage.reportingIncentive.DamageReportingIncentiveModel

/**
 * State of the damage question screen (DamageQuestionFragment): the reporting incentive of the
 * trip, and the answer, links and information it hands on to DamageInspectionActivity.
 */
class DamageReportingIncentiveViewModel : ViewModel() {

    /** The discount percentage shown in the incentive text. */
    private val mutableIncentiveTextRes = MutableLiveData<Int>()
    val incentiveTextRes: LiveData<Int> get() = mutableIncentiveTextRes

    /** The fee for unreported damage, as (currency code, amount). */
    private val mutableIncentiveCode = MutableLiveData<Pair<String?, String?>>()
    val incentiveCode: LiveData<Pair<String?, String?>> get() = mutableIncentiveCode

    /** The answer to the question: true when the user has damage to report. */
    private val mutableAnswerEvents = MutableLiveData<Event<Boolean>>()
    val answerEvents: LiveData<Event<Boolean>> get() = mutableAnswerEvents

    private val mutableUrlEvents = MutableLiveData<Event<String>>()
    val urlEvents: LiveData<Event<String>> get() = mutableUrlEvents

    private val mutableInformationEvents = MutableLiveData<Event<InspectionDamageInformation>>()
    internal val informationEvents: LiveData<Event<InspectionDamageInformation>> get() = mutableInformationEvents

    /** A discount rule shows its percentage; a rule with a fee shows the fee. */
    fun postIncentive(model: DamageReportingIncentiveModel) {
        if (model.isDiscountApplicable) {
            model.discountPercentage?.let { mutableIncentiveTextRes.value = it }
        }
        if (model.feeAmount != null) {
            mutableIncentiveCode.value = model.currency to model.feeAmount
        }
    }

    fun showIncentive() = mutableAnswerEvents.postEvent(true)

    fun hideIncentive() = mutableAnswerEvents.postEvent(false)

    internal fun postDamageInformation(information: InspectionDamageInformation?) {
        information?.let { mutableInformationEvents.postEvent(it) }
    }

    fun postCommentHint(url: String?) {
        url?.let { mutableUrlEvents.postEvent(it) }
    }
}
