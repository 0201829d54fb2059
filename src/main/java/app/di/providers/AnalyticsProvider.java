/*
 * Supplies a CarBleController by asking CarLockModule for its command API with the given context.
 */
package app.di.providers;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.ble2.CarBleController;

public final class AnalyticsProvider implements Provider<CarBleController> {
    public static CarBleController provideAnalytics(CarLockModule carLockModule, Context context) {
        // A null result from the module throws instead of being injected.
        return Preconditions.checkNotNullFromProvides(carLockModule.provideCommandApi(context));
    }
}
