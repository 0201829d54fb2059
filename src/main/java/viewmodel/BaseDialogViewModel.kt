package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.raltatia.widget.OptionsDialogFragment.OptionDataModel

/**
 * Shared by OptionsDialogFragment and its host: the dialog's options with their checked state, and
 * the checked ones once the user applies (or clears) the selection.
 */
class BaseDialogViewModel : ViewModel() {
    private val options = MutableLiveData<List<OptionDataModel>>(emptyList())

    private val mutableSelectedOptions = MutableLiveData<List<OptionDataModel>>()
    val selectedOptions: LiveData<List<OptionDataModel>> = mutableSelectedOptions

    fun getOptions(): LiveData<List<OptionDataModel>> = options

    fun initOptions(optionList: List<OptionDataModel>) {
        options.value = optionList
    }

    fun onOptionClicked(option: OptionDataModel) {
        options.value = options.value.orEmpty().map { if (it == option) it.copy(isChecked = !it.isChecked) else it }
    }

    /** Unchecks every option and hands on an empty selection. */
    fun clearSelection() {
        options.value = options.value.orEmpty().map { it.copy(isChecked = false) }
        mutableSelectedOptions.value = emptyList()
    }

    fun applySelection() {
        mutableSelectedOptions.value = options.value.orEmpty().filter { it.isChecked }
    }
}
