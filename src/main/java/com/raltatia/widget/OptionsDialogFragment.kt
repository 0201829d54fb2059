/*
 * Shows a dialog that lists selectable options and routes every selection through a view model
 * shared with the hosting activity. newInstance packs a title, the options and two button labels
 * into the arguments. onViewCreated reads them back, seeds the view model and binds an adapter
 * whose row clicks go to the view model. The list is redrawn from the observed options, and each
 * button updates the view model before the dialog is dismissed.
 */
package com.raltatia.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltatia.android.R
import ui.binding.OptionsStatusDialogBinding
import ext.clickWithDebounce
import ext.gone
import ext.invisible
import javax.inject.Inject
import strings.sync.RemoteStringResources
import viewmodel.BaseDialogViewModel

class OptionsDialogFragment : OptionsDialogBaseFragment() {

    companion object {
        /**
         * Arguments go into a Bundle so they survive fragment recreation; a resource id of 0 for
         * the title or for either button hides that element in onViewCreated.
         */
        fun newInstance(
            @StringRes titleResId: Int,
            options: List<OptionDataModel>,
            @StringRes negativeButtonTextResId: Int,
            @StringRes positiveButtonTextResId: Int
        ) = OptionsDialogFragment().apply {
            arguments = bundleOf(
                "ARGUMENT_TITLE_RES_ID" to titleResId,
                "ARGUMENT_OPTIONS" to ArrayList(options),
                "ARGUMENT_NEG_BUTTON_RES_ID" to negativeButtonTextResId,
                "ARGUMENT_POS_BUTTON_RES_ID" to positiveButtonTextResId
            )
        }
    }

    /**
     * One row of the dialog: itemType selects the row layout, label is optional text, isChecked is
     * the row's check state and data is the caller's payload carried with the row.
     */
    data class OptionDataModel(
        @LayoutRes val itemType: Int = R.layout.item_dialog_checkable_option,
        val label: String? = null,
        val isChecked: Boolean,
        val data: Parcelable
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Fields are written in a fixed order: layout id, label, checked flag as 1 or 0, then the
         * payload. createFromParcel must read them in exactly this order, or values shift into the
         * wrong fields.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(itemType)
            out.writeString(label)
            out.writeInt(if (isChecked) 1 else 0)
            out.writeParcelable(data, flags)
        }

        companion object CREATOR : Parcelable.Creator<OptionDataModel> {
            override fun createFromParcel(parcel: Parcel): OptionDataModel {
                return OptionDataModel(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readParcelable<Parcelable>(OptionDataModel::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<OptionDataModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Inject
    lateinit var appStringsResourceManager: RemoteStringResources

    private var binding: OptionsStatusDialogBinding? = null

    // shared with the hosting activity
    private val viewModel: BaseDialogViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            android.R.style.Theme_Material_Dialog_NoActionBar
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = OptionsStatusDialogBinding.inflate(LayoutInflater.from(requireContext()), container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The nullable properties are copied into locals so the compiler can smart-cast them to
        // non-null for the whole block; if either is missing, nothing is set up.
        val binding = binding
        val arguments = arguments
        if (binding != null && arguments != null) {
            // set title if provided or hide title TextView
            val titleResId = arguments.getInt("ARGUMENT_TITLE_RES_ID", 0)
            // Zero is the default returned when the key is absent; invisible keeps the title's
            // space in the layout, whereas the buttons use gone and free their space.
            if (titleResId != 0) {
                binding.textOptionsOrStatusTitle.setText(titleResId)
            } else {
                binding.textOptionsOrStatusTitle.invisible()
            }

            // populate option list from provided options or empty list
            val optionList = (arguments.getParcelableArrayList<OptionDataModel>("ARGUMENT_OPTIONS") ?: emptyList()).toList()
            // The view model is seeded before the adapter exists; the adapter is filled only
            // through submitOptions in the observer below.
            viewModel.initOptions(optionList)
            binding.listOptionsOrStatus.layoutManager = LinearLayoutManager(requireContext())
            // Row clicks go straight to the view model, so the check state lives there and reaches
            // the adapter only through the observed options.
            val optionsAdapter = OptionsAdapter(appStringsResourceManager, viewModel::onOptionClicked)
            binding.listOptionsOrStatus.adapter = optionsAdapter

            // configure negative button
            val negativeButtonTextResId = arguments.getInt("ARGUMENT_NEG_BUTTON_RES_ID", 0)
            if (negativeButtonTextResId != 0) {
                binding.buttonClear.setText(negativeButtonTextResId)
                // The debounced click clears the selection in the activity-scoped view model and
                // then dismisses; that view model outlives the dialog, so the cleared state
                // remains after dismissal.
                binding.buttonClear.clickWithDebounce {
                    viewModel.clearSelection()
                    dismiss()
                }
            } else {
                binding.buttonClear.gone()
            }

            // configure positive button
            val positiveButtonTextResId = arguments.getInt("ARGUMENT_POS_BUTTON_RES_ID", 0)
            if (positiveButtonTextResId != 0) {
                binding.buttonApply.setText(positiveButtonTextResId)
                // Same pattern as the clear button, but it commits the current selection through
                // applySelection before dismissing.
                binding.buttonApply.clickWithDebounce {
                    viewModel.applySelection()
                    dismiss()
                }
            } else {
                binding.buttonApply.gone()
            }

            // Observing with viewLifecycleOwner stops updates once the dialog's view is destroyed,
            // so the adapter is not fed after its views are gone.
            viewModel.getOptions().observe(
                viewLifecycleOwner,
                {
                    optionsAdapter.submitOptions(it)
                }
            )
        }
    }
}
