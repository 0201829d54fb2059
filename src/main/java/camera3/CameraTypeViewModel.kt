/*
 * Keeps the selected CameraType as observable state that the UI reads through cameraType.
 */
package camera3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.raltatia.feature.inspection.camera.model.CameraType

class CameraTypeViewModel : ViewModel() {
    private val mutableCameraType = MutableLiveData<CameraType>()
    val cameraType: LiveData<CameraType> = mutableCameraType

    /**
     * postValue hands the value to the main thread later, so two quick selections may reach
     * observers only as the last one.
     */
    fun selectCameraType(optionType: CameraType) = mutableCameraType.postValue(optionType)
}
