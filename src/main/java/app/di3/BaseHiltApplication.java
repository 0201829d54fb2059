/*
 * Application base that builds the application-wide Dagger component and injects the app into it
 * once, before the framework's own onCreate runs. The component manager calls the supplier when
 * the component is first requested. The supplier looks up the generated builder by reflection,
 * binds this instance as the application context and builds the component. injectIfNecessary
 * treats that component as an ApplicationInjector and hands it this application.
 */
package app.di3;

import android.app.Application;

import com.raltatia.GetaroundApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseHiltApplication extends Application implements
        GeneratedComponentManager<Object> {

    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
              @Override
              public Object get() {
                // The component is generated in the build's later Dagger stage, after this class is
                // compiled, so its builder is looked up by name.
                try {
                  // builder() is static, so it is invoked with a null receiver.
                  Object builder = Class.forName("app.di3.DaggerReleaseApplicationComponent").getMethod("builder").invoke(null);
                  // Binds this application as the context the component hands out wherever an
                  // application Context is injected.
                  builder.getClass().getMethod("applicationContextModule", ApplicationContextModule.class)
                          .invoke(builder, new ApplicationContextModule(BaseHiltApplication.this));
                  return builder.getClass().getMethod("build").invoke(builder);
                } catch (ReflectiveOperationException e) {
                  // A missing class or method surfaces here, at the first component request
                  // (normally from onCreate), as an IllegalStateException.
                  throw new IllegalStateException(e);
                }
              }
        });

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    private boolean injected = false;

    protected void injectIfNecessary() {
        if (!injected) {
            // The flag is set before injecting, so if injection throws, a later call does not
            // retry it.
            injected = true;
            ApplicationInjector injector = (ApplicationInjector) generatedComponent();
            // The concrete subclass must be a GetaroundApplication, otherwise this cast throws
            // ClassCastException.
            injector.injectApplication(((GetaroundApplication) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // A subclass that calls super.onCreate() first has its fields injected before its own code
        // continues.
        injectIfNecessary();
        super.onCreate();
    }
}
