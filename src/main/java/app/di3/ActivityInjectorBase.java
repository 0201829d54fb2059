/*
 * Abstract type joining Hilt's activity-retained component with entry points for building activity
 * components and reaching the retained lifecycle; it adds no members.
 */
package app.di3;

public abstract class ActivityInjectorBase implements
        dagger.hilt.android.components.ActivityRetainedComponent,

        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,

        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,

        dagger.hilt.internal.GeneratedComponent {
}
