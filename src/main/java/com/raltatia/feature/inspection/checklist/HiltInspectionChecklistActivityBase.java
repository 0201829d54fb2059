/*
 * Base activity that lazily creates one Hilt activity component per instance and injects an
 * InspectionChecklistActivity from it once its context is available. Its only constructor
 * registers the context listener. componentManager and generatedComponent share the cached
 * manager. inject casts the component to ChecklistActivityComponent and expects this instance to
 * be an InspectionChecklistActivity. The default ViewModel factory is wrapped so that
 * Hilt-provided view models can be created.
 */
package com.raltatia.feature.inspection.checklist;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltInspectionChecklistActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder {

    private volatile ActivityComponentManager componentManagerCache;
                
    private final Object componentManagerLock = new Object();
                
    
    public final ActivityComponentManager componentManager() {
        if (componentManagerCache == null) {
            synchronized (componentManagerLock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }
        return componentManagerCache;
    }
          
    /**
     * Protected so a subclass can supply another manager. It is called at most once per instance,
     * through componentManager.
     */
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
    
    HiltInspectionChecklistActivityBase() {
                  
        _initHiltInternal();
    }
    
    protected void inject() {
        if (!injected){ 
            // The flag is set before the injection call, so only the first context callback
            // injects.
            injected = true;   
            ((ChecklistActivityComponent) generatedComponent()).injectInspectionChecklistActivity((InspectionChecklistActivity) UnsafeCasts.unsafeCast(this));
              
        }
        
    }
      
      
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is tried first, with the activity's own default factory as the fallback
        // for view models Hilt does not provide.
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }    
}
