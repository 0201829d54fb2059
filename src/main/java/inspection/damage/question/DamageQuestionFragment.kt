/*
 * Shows one yes/no damage question for an inspection, built from an InspectionDamageType and an
 * optional DamageReportingIncentiveModel that newInstance puts into the fragment arguments.
 * onViewCreated reads the type and fills the question text with a tappable link. It then either
 * posts the incentive model to a view model shared with the activity or shows a static help
 * description. The answer buttons and link taps call into that view model. Its incentiveTextRes
 * and incentiveCode LiveData then reveal the incentive and fine texts when they emit.
 */
package inspection.damage.question

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.raltatia.android.R
import app.common.CurrencyFormatter
import app.ext.linkifyText
import app.ext.getStringOrNull
import ext.setOnClick
import ext.show
import inspection.damage.DamageReportingIncentiveViewModel
import com.raltatia.feature.inspection.damage.model.InspectionDamageType
import com.raltatia.feature.inspection.damage.reportingIncentive.DamageReportingIncentiveModel
import android.widget.TextView

class DamageQuestionFragment : BaseInspectionFragment(R.layout.fragment_damage_question) {
    /**
     * Each getter calls findViewById on every access, so these throw if used before onViewCreated
     * or after the view is destroyed.
     */
    private val button_damage_negative get() = requireView().findViewById<View>(R.id.button_damage_negative)
    private val button_damage_positive get() = requireView().findViewById<View>(R.id.button_damage_positive)
    private val text_inspection_damage_question_content get() = requireView().findViewById<TextView>(R.id.text_inspection_damage_question_content)
    private val text_inspection_damage_question_help_description get() = requireView().findViewById<TextView>(R.id.text_inspection_damage_question_help_description)
    private val layout_damage_incentive get() = requireView().findViewById<View>(R.id.layout_damage_incentive)
    private val text_inspection_damage_question_damage_incentive get() = requireView().findViewById<TextView>(R.id.text_inspection_damage_question_damage_incentive)
    /**
     * Scoped to the hosting activity, so every fragment there using this scoping shares one
     * instance and its posted state.
     */
    private val viewModel: DamageReportingIncentiveViewModel by viewModels(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        button_damage_negative.setOnClick {
            viewModel.hideIncentive()
        }

        button_damage_positive.setOnClick {
            viewModel.showIncentive()
        }

        // If the arguments or the damage type are missing, nothing below runs and no observers are
        // registered, so the incentive and fine texts never appear.
        arguments?.let { args ->
            args.getParcelable<InspectionDamageType>(ARGUMENTS_REPORT_TYPE)?.let { damageType ->
                damageType.questionContentResId?.let { questionContentId ->
                    val hintId = context?.getStringOrNull(damageType.questionContentInformationLinkResId)
                    // The link text is null when the fragment has no context. Tapping the link
                    // posts the type's moreAboutDamageInformation.
                    text_inspection_damage_question_content.linkifyText(
                        contentString = getString(questionContentId),
                        linkText = hintId,
                        color = R.color.system_graphite_base,
                        onClick = {
                            viewModel.postDamageInformation(damageType.moreAboutDamageInformation)
                        },
                    )
                }

                // The incentive and the static description are mutually exclusive here. The
                // description view can still be shown later by the incentiveCode observer.
                if (damageType.includeDamageReportingIncentive) {
                    val model = arguments?.getParcelable<DamageReportingIncentiveModel>(ARGUMENTS_DAMAGE_REPORTING_INCENTIVE_MODEL)

                    // newInstance accepts a null model, in which case nothing is posted and the
                    // incentive layout stays as the layout defines it unless the shared view model
                    // already holds a value.
                    if (model != null) {
                        viewModel.postIncentive(model)
                    }
                } else {
                    damageType.questionDescriptionResId?.let { questionDescriptionId ->
                        text_inspection_damage_question_help_description.run {
                            show()
                            // Inside run, this is the TextView, so the fragment's context must be
                            // named explicitly with this@DamageQuestionFragment.
                            linkifyText(
                                contentString = getString(questionDescriptionId),
                                linkText = this@DamageQuestionFragment.context
                                    ?.getStringOrNull(damageType.questionDescriptionLinkResId),
                                onClick = {
                                    viewModel.postCommentHint(
                                        this@DamageQuestionFragment.context
                                            ?.getStringOrNull(damageType.questionDescriptionWebLinkResId)
                                    )
                                }
                            )
                        }
                    }
                }

                // Registered after postIncentive; LiveData hands an active observer its latest
                // value, so the earlier post is not lost. It uses viewLifecycleOwner, so updates
                // stop when the view is destroyed.
                viewModel.incentiveTextRes.observe(viewLifecycleOwner) { percentage ->
                    layout_damage_incentive.run { show() }
                    // The same percentage fills both the description and the link template, so the
                    // link text can match its occurrence inside the description.
                    text_inspection_damage_question_damage_incentive.linkifyText(
                        contentString = getString(
                            R.string.inspection_question_damage_incentive_discount_description,
                            percentage,
                        ),
                        linkText = getString(
                            R.string.inspection_question_damage_incentive_discount_template,
                            percentage,
                        ),
                        onClick = {
                            viewModel.postCommentHint(getString(R.string.inspection_damage_fees_link))
                        })
                }

                // The pair's first value is passed as the currency code and its second as the
                // amount.
                viewModel.incentiveCode.observe(viewLifecycleOwner) { rule ->
                    val fine = rule.first
                    val moreAgreements = rule.second

                    // Setting text replaces any linkified description set above, so the fine text
                    // wins whenever this observer fires.
                    text_inspection_damage_question_help_description.run {
                        show()
                        text = getString(
                            R.string.inspection_question_damage_fine_description,
                            CurrencyFormatter.format(
                                currencyCode = fine,
                                amount = moreAgreements
                            ),
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val ARGUMENTS_DAMAGE_REPORTING_INCENTIVE_MODEL =
            "ARGUMENTS_DAMAGE_REPORTING_INCENTIVE_MODEL"
        private const val ARGUMENTS_REPORT_TYPE = "ARGUMENTS_REPORT_TYPE"
        private val TAG = DamageQuestionFragment::class.java.name

        fun getTag(): String {
            return TAG
        }

        /**
         * Both values go into the bundle under the keys above. A null model is stored as a null
         * entry and read back as null in onViewCreated.
         */
        fun newInstance(
            type: InspectionDamageType,
            damageReportingIncentiveModel: DamageReportingIncentiveModel?,
        ): DamageQuestionFragment {
            return DamageQuestionFragment().apply {
                arguments = bundleOf(
                    ARGUMENTS_REPORT_TYPE to type,
                    ARGUMENTS_DAMAGE_REPORTING_INCENTIVE_MODEL to damageReportingIncentiveModel,
                )
            }
        }
    }
}
