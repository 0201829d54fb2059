/*
 * Holds the component manager in a volatile field, which componentManager creates once under a
 * lock. generatedComponent hands that manager's component to inject, which casts it to
 * ZenbeBexActivityComponent and fills the activity at most once. Both constructors register the
 * context listener that triggers inject. ViewModel lookups go through Hilt's factory, with the
 * AppCompat default as fallback.
 */
package com.raltatia.feature.inspection.fuel;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for ZenbeBexActivity. It builds the activity component on first use and injects once
 * the context becomes available.
 */
public abstract class HiltZenbeBexActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder {

    /**
     * Null until the first componentManager call. It is volatile so the unlocked read in the check
     * sees a fully built manager.
     */
    private volatile ActivityComponentManager componentManagerCache;
                
    private final Object componentManagerLock = new Object();
                
    
    public final ActivityComponentManager componentManager() {
        if (componentManagerCache == null) {
            synchronized (componentManagerLock) {
                // Checked again under the lock because another thread may have created the manager
                // between the first check and acquiring the lock.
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
    
    HiltZenbeBexActivityBase() {
                  
        _initHiltInternal();
    }
    
    /**
     * Passes the layout id to AppCompatActivity, which inflates it as content. Injection is hooked
     * the same way as in the no-argument form.
     */
    HiltZenbeBexActivityBase(int contentLayoutId) {
        super(contentLayoutId);
                  
        _initHiltInternal();
    }
    
    protected void inject() {
        if (!injected){ 
            injected = true;   
            ((ZenbeBexActivityComponent) generatedComponent()).injectZenbeBexActivity((ZenbeBexActivity) UnsafeCasts.unsafeCast(this));
              
        }
        
    }
      
      
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }    
}
