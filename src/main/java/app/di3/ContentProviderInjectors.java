/*
 * Abstract type gathering entry points for a generated application component: app injection,
 * widget and shared-data provider access, and builders for activity-retained and service
 * components.
 */
package app.di3;

public abstract class ContentProviderInjectors implements

        ApplicationInjector,
        com.raltatia.appwidget.GalleRelAppWidgetProviderComponent,
        com.raltatia.shareddata.SharedDataContentProvider.EntryPoint,
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
