/*
 * Fetches one car's detail through the use case on the view model's coroutine scope and exposes
 * the result as read-only LiveData for the screen to observe.
 */
package rating.breakdown

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.crashreport.report
import checkout.usecase.CarDetailUseCase
import com.raltatia.api_getaround.model.Car
import kotlinx.coroutines.launch
import javax.inject.Inject

class CarViewModel @Inject constructor(
    private val carDetailUseCase: CarDetailUseCase
) : ViewModel() {

    private val _carData = MutableLiveData<Car>()
    val carData: LiveData<Car> = _carData

    fun fetch(param: String) {
        viewModelScope.launch {
            try {
                val response = carDetailUseCase.getDetail(param)
                // A null response throws at the !! and falls into the catch below, so observers
                // are only ever handed a non-null car.
                _carData.postValue(response!!)
            } catch (e: Exception) {
                e.report()
            }
        }
    }

}
