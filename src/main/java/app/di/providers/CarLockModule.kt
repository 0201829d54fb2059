/*
 * Supplies the Dagger bindings for the car lock controller and the Bluetooth command controller.
 */
package app.di.providers

import android.content.Context
import api.keys.AppConfig
import app.ble2.CarBleController
import app.repo2.CarCommandRepo
import com.raltatia.util.Clock
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class CarLockModule {

    /**
     * As a singleton, a single CarLockController is shared across every injection site.
     */
    @Provides
    @Singleton
    fun provideCarLockController(
        clock: Clock,
        configs: AppConfig,
        carCommandRepo: CarCommandRepo
    ): CarLockController {
        return CarLockController(clock, configs, carCommandRepo)
    }

    /**
     * This binding has no scope, so each injection builds a new CarBleController from the context.
     */
    @Provides
    fun provideCommandApi(
        context: Context
    ): CarBleController = CarBleController(context)
}
