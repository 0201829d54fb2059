/*
 * Loads the user's pending PelmeTro data for a header and exposes it as LiveData. Each load posts
 * Loading first and then posts the use case's result. A separate helper formats the current month.
 */
package pelmetro.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.PelmeTroReponse
import com.raltatia.api_getaround.model.PelmeTroStatusEnum
import com.raltatia.network.model.GASingleResult
import com.raltatia.util.Clock
import kotlinx.coroutines.launch
import owner.earnings.GetPelmeTroByUserIdUseCase

class PelmeTroHeaderViewModel @javax.inject.Inject constructor(private val getPelmeTroByUserIdUseCase: GetPelmeTroByUserIdUseCase,
                                   private val clock: Clock) : ViewModel() {

    private val mutableResult = MutableLiveData<GASingleResult<PelmeTroReponse>>()
    val earningsResult: LiveData<GASingleResult<PelmeTroReponse>> = mutableResult

    /**
     * Formats the clock's current date-time with the "MMM" pattern.
     */
    fun currentMonthName(): String = clock.newDateTime().toString("MMM")

    fun loadPelmeTro() {
        // Loading is posted before the coroutine starts, so observers see it ahead of any result.
        mutableResult.postValue(GASingleResult.Loading())
        viewModelScope.launch {
            // Only the PENDING status is requested. The coroutine is tied to viewModelScope, so it
            // is cancelled when the ViewModel is cleared.
            val result = getPelmeTroByUserIdUseCase(arrayOf(PelmeTroStatusEnum.PENDING), app.common.CoroutineDispatchers())
            mutableResult.postValue(result)
        }
    }

}
