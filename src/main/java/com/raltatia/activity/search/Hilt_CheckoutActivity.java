/*
 * Base class for CheckoutActivity that injects its members once when the activity's context
 * becomes available. The constructor-registered listener calls inject. inject casts the component
 * from the lazily created ActivityComponentManager to CheckoutActivity_GeneratedInjector and
 * passes in this activity. The same manager serves componentManager, and
 * getDefaultViewModelProviderFactory passes the superclass factory to DefaultViewModelFactories.
 */
package com.raltatia.activity.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.raltatia.activity.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CheckoutActivity extends BaseActivity implements GeneratedComponentManagerHolder
{

	private volatile ActivityComponentManager componentManager;
	private final Object componentManagerLock = new Object();
	private boolean injected = false;


	Hilt_CheckoutActivity(int contentLayoutId)
	{
		super(contentLayoutId);
		this._initHiltInternal();
	}

	Hilt_CheckoutActivity()
	{
		super();
		this._initHiltInternal();
	}

	private void _initHiltInternal()
	{
		this.addOnContextAvailableListener(new OnContextAvailableListener()
		{
			@Override
			public void onContextAvailable(Context context)
			{
				inject();
			}
		});
	}

	protected void inject()
	{
		if (!injected)
		{
			// Setting the flag first means a repeated context callback or a nested call skips
			// injection. The cast expects the instance to be a CheckoutActivity.
			injected = true;
			((CheckoutActivity_GeneratedInjector) generatedComponent()).injectCheckoutActivity(UnsafeCasts.<CheckoutActivity>unsafeCast(this));
		}
	}

	@Override
	public final Object generatedComponent()
	{
		return componentManagerInternal().generatedComponent();
	}

	protected ActivityComponentManager createComponentManager()
	{
		return new ActivityComponentManager(this);
	}

	public final ActivityComponentManager componentManagerInternal()
	{
		// Checked twice, once outside and once inside the lock. This way only the first callers
		// pay for synchronization, and createComponentManager runs once even under concurrent
		// calls.
		if (componentManager == null)
		{
			synchronized (componentManagerLock)
			{
				if (componentManager == null)
				{
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	@Override
	public GeneratedComponentManager componentManager()
	{
		return componentManagerInternal();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
	{
		return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
	}
}
