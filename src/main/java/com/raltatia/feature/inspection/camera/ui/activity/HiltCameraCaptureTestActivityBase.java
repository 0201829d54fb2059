/*
 * Base activity that lazily builds one Hilt activity component per instance and uses it to fill a
 * CameraCaptureTestActivity's fields. Both constructors register a context-available listener, so
 * injection runs when AndroidX reports the context during onCreate, before any subclass code that
 * follows super.onCreate. componentManager creates the manager once under a lock, and
 * generatedComponent delegates to it. inject casts that component to
 * CameraCaptureTestActivityComponent. ViewModel creation is routed through Hilt's factory.
 */
package com.raltatia.feature.inspection.camera.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltCameraCaptureTestActivityBase extends AppCompatActivity implements GeneratedComponentManager<Object> {

    /**
     * Volatile, so a thread that sees it non-null also sees the fully built manager in the
     * double-checked read.
     */
    private volatile ActivityComponentManager componentManagerCache;
                
    private final Object componentManagerLock = new Object();
                
    
    public final ActivityComponentManager componentManager() {
        // Unlocked fast path. The second check inside the lock keeps two racing threads from each
        // creating a manager.
        if (componentManagerCache == null) {
            synchronized (componentManagerLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }
          
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }
          
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
          
    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
                                          @Override
                                          public void onContextAvailable(Context context) {
                                              inject();}});}
        private boolean injected = false;
    
    HiltCameraCaptureTestActivityBase() {
                  
        _initHiltInternal();
    }
    
    HiltCameraCaptureTestActivityBase(int contentLayoutId) {
        super(contentLayoutId);
                  
        _initHiltInternal();
    }
    
    protected void inject() {
        if (!injected){ 
            // Set before injecting, so repeated context callbacks do nothing and a throw from the
            // component is not retried.
            injected = true;   
            ((CameraCaptureTestActivityComponent) generatedComponent()).injectCameraCaptureTestActivity((CameraCaptureTestActivity) UnsafeCasts.unsafeCast(this));
              
        }
        
    }
      
      
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }    
}
