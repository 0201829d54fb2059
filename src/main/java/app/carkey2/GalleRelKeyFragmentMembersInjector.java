/*
 * Provides one static method per dependency, each assigning its argument to a single field of the
 * given fragment and overwriting any earlier value. The eight methods write eight different
 * fields, so they can be called in any order, but nothing here makes sure every one of them is
 * called.
 */
package app.carkey2;

import android.bluetooth.BluetoothManager;
import android.net.ConnectivityManager;

import com.raltatia.carkey.owner.GalleRelKeyFragment;

import app.schedule.CarCalendarBlockRepository;
import app.tracking.AnalyticsDialogFactory;
import app.usecase.CarRepo;
import support.ujet.CustomerSupportManager;


/**
 * Static setters that write straight into GalleRelKeyFragment fields. Those fields are read from
 * another package, so they must stay public. No argument is checked for null.
 */
public final class GalleRelKeyFragmentMembersInjector {
    public static void injectAlertDialogBuilderFactory(GalleRelKeyFragment fragment, AnalyticsDialogFactory alertDialogBuilderFactory){
        fragment.alertDialogBuilderFactory = alertDialogBuilderFactory;
    }

    public static void injectBluetoothManager(GalleRelKeyFragment fragment, BluetoothManager bluetoothManager) {
        fragment.bluetoothManager = bluetoothManager;
    }

    public static void injectCarCalendarUseCase(GalleRelKeyFragment fragment, CarCalendarBlockRepository ownerSchedulesUseCase) {
        // The parameter name differs from the field: the CarCalendarBlockRepository is stored in
        // carCalendarUseCase.
        fragment.carCalendarUseCase = ownerSchedulesUseCase;
    }

    public static void injectConnectivityManager(GalleRelKeyFragment fragment, ConnectivityManager connectivityManager) {
        fragment.connectivityManager = connectivityManager;
    }

    public static void injectCustomerSupportManager(GalleRelKeyFragment fragment, CustomerSupportManager customerSupportManager) {
        fragment.customerSupportManager = customerSupportManager;
    }

    /**
     * The CarKeyAnalytics instance is stored under the field name instrumentation.
     */
    public static void injectInstrumentation(GalleRelKeyFragment fragment, CarKeyAnalytics instrumentation) {
        fragment.instrumentation = instrumentation;
    }

    public static void injectCarKeyStrategyFactory(GalleRelKeyFragment fragment, CarKeyStrategyFactory carKeyStrategyFactory) {
        // Writes galleRelKeyStrategyFactory, a field named after neither the method nor the
        // parameter; search by that field name when tracing where the factory is used.
        fragment.galleRelKeyStrategyFactory = carKeyStrategyFactory;
    }

    public static void injectBrideTixUseCase(GalleRelKeyFragment fragment, CarRepo brideTixUseCase) {
        fragment.brideTixUseCase = brideTixUseCase;
    }
}
