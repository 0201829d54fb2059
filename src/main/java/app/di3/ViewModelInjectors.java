/*
 * Abstract type joining Hilt's view-model component with the entry point supplying view-model
 * factories.
 */
package app.di3;

public abstract class ViewModelInjectors implements
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
