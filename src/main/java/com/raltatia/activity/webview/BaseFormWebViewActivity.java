/*
 * Prepares FormWebViewActivity for Hilt injection on top of AppCompatActivity. A listener
 * registered in the constructor calls inject() once the activity has a Context, and inject()
 * passes this instance to the component cast as FormWebViewActivityInjector. componentManager()
 * builds the ActivityComponentManager lazily and keeps it. The ViewModel factory is wrapped by
 * Hilt's activity factory.
 */
package com.raltatia.activity.webview;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseFormWebViewActivity extends AppCompatActivity implements
   GeneratedComponentManagerHolder {

   /** Generated component holder. */
   private volatile ActivityComponentManager activityComponentManager;

   /** Component holder lock. */
   private final Object componentManagerLock = new Object();

   /** Flag to protect against injecting multiple times. */
   private boolean injected = false;

   BaseFormWebViewActivity() {
       _initHiltInternal();
   }

   private void _initHiltInternal() {
       addOnContextAvailableListener(
           new OnContextAvailableListener() {
               @Override
               public void onContextAvailable(Context context) {
                   // The listener fires during ComponentActivity.onCreate, so injected fields are
                   // set by the time a subclass's super.onCreate() call returns.
                   inject();
               }
           });
   }

   @Override
   public final ActivityComponentManager componentManager() {
       if (activityComponentManager == null) {
           // The lock plus a second null check, together with the volatile field, makes concurrent
           // first calls create a single manager.
           synchronized (componentManagerLock) {
               if (activityComponentManager == null) {
                   activityComponentManager = createComponentManager();
               }
           }
       }
       return activityComponentManager;
   }

   /**
    * Creates the component manager.
    */
   protected ActivityComponentManager createComponentManager() {
       return new ActivityComponentManager(this);
   }

   @Override
   public final Object generatedComponent() {
       return componentManager().generatedComponent();
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
       return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }

   /** Perform activity injection using component. */
   protected void inject() {
       if (!injected) {
           injected = true;
           FormWebViewActivityInjector injector =
               ((FormWebViewActivityInjector) generatedComponent());
           // Unchecked cast: a subclass that is not a FormWebViewActivity throws
           // ClassCastException at this assignment.
           FormWebViewActivity activity = UnsafeCasts.unsafeCast(this);
           injector.injectFormWebViewActivity(activity);
       }
   }
}
