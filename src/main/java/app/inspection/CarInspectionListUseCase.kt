/*
 * Loads up to 50 out-of-trip inspections for a car, asking the repo only for the listed item
 * fields. A missing item list becomes an empty one. The repo call runs on the io scheduler, and
 * results arrive on the Android main thread.
 */
package app.inspection

import app.repo2.CarInspectionRepo
import com.raltatia.api_getaround.model.Inspection
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CarInspectionListUseCase(private val carInspectionRepo: CarInspectionRepo) {

    fun fetchInspections(
            carId: String
    ): Single<List<Inspection>> {
        return carInspectionRepo.getInspections(
                carId = carId,
                context = "OUT_OF_TRIP",
                xFields = "items{id,photos,comments,context,report{type,interior,exterior}}",
                limit = 50
        ).map {
            it.items ?: listOf()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
