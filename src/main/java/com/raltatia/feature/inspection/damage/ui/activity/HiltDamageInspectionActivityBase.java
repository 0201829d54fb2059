/*
 * Hilt base for DamageInspectionActivity that sits on BaseInspectionActivity instead of
 * AppCompatActivity, so it inherits the connector field set through
 * InspectionActivity_MembersInjector. The lone constructor takes a layout id, passes it up and
 * registers a context-available listener that calls inject. The component manager is built once
 * per instance under a lock and cached in a volatile field. inject casts the component to
 * DamageActivityInjector and fills the activity from it at most once. The default ViewModel
 * factory is wrapped with Hilt's.
 */
package com.raltatia.feature.inspection.damage.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import inspection.damage.DamageActivityInjector;

import com.raltatia.feature.inspection.BaseInspectionActivity;

public abstract class HiltDamageInspectionActivityBase extends BaseInspectionActivity implements GeneratedComponentManagerHolder {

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
    
    /**
     * Package-private with only a layout-id form, so subclasses must live in this package and pass
     * a layout.
     */
    HiltDamageInspectionActivityBase(int contentLayoutId) {
        super(contentLayoutId);
                  
        _initHiltInternal();
    }
    
    protected void inject() {
        if (!injected){ 
            // Marked before injecting, so later context callbacks are no-ops.
            injected = true;   
            ((DamageActivityInjector) generatedComponent()).injectDamageInspectionActivity((DamageInspectionActivity) UnsafeCasts.unsafeCast(this));
              
        }
        
    }
      
      
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }    
}
