/*
 * Supplies a CarLockController that CarLockModule builds from a clock, the app config and the car
 * command repository.
 */
package app.di.providers;

import com.raltatia.util.Clock;

import app.repo2.CarCommandRepo;

import api.keys.AppConfig;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppComponentProvider implements Provider<CarLockController> {
    public static CarLockController provideAppComponent(CarLockModule carLockModule, Clock clock, AppConfig appConfig, CarCommandRepo carCommandRepo) {
        // A null result from the module throws rather than being injected.
        return Preconditions.checkNotNullFromProvides(carLockModule.provideCarLockController(clock, appConfig, carCommandRepo));
    }
}
