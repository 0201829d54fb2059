/*
 * Hilt base that wraps the host context so component lookups resolve against this object. When
 * attached, it injects an UnlockConfirmationDialog through ChecklistFragmentComponent. Either
 * onAttach overload builds the wrapper and calls inject, whose flag limits injection to the first
 * call. getContext and onGetLayoutInflater both hand out wrapped contexts, so views inflated here
 * see the same component context.
 */
package com.raltatia.feature.inspection.checklist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.raltatia.activity.TrackedActivity;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltInspectionChecklistFragmentBase extends TrackedActivity {

    private ContextWrapper contextWrapper;  
    
    private boolean componentContextReady ;
        
    private void initializeComponentContext() {
        
        if (contextWrapper == null) {
            
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // When the getContext fix is disabled, this flag is true, so getContext keeps
            // returning the wrapper even after the host context is gone.
            componentContextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
            
        }
    }
    
    
    @Override
    public Context getContext() {
        
        // With no host context and the flag false, this returns null rather than a stale wrapper.
        if (super.getContext() == null && !componentContextReady ) { return null;}
        
        
        initializeComponentContext();
        return contextWrapper;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
                             
        initializeComponentContext();
        inject();
    }
    
    
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
              
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Re-attaching is allowed only to the same activity the existing wrapper came from. A
        // different activity fails the check with the given message.
        Preconditions.checkState(contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        
        initializeComponentContext();
        inject();
    }
    

    private boolean injected = false;
    
        
    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((ChecklistFragmentComponent) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectChecklistFragment((UnlockConfirmationDialog) UnsafeCasts.unsafeCast(this));
            
        }
    }
}
