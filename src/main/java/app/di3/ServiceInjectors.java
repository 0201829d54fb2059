/*
 * Abstract type combining Hilt's service component with the injection interfaces of the widget
 * access, car key, messaging and inspection services.
 */
package app.di3;

public abstract class ServiceInjectors implements
        com.raltatia.appwidget.GalleRelAccessServiceComponent,
        com.raltatia.carkey.service.BluetoothCarKeyServiceComponent,
        com.raltatia.messaging.MessagingServiceComponent,
        com.raltatia.service.InspectionForegroundServiceComponent,
        dagger.hilt.android.components.ServiceComponent,
        dagger.hilt.internal.GeneratedComponent {
}
