/*
 * Assigns a GAViewModelFactory to the activity's viewModelFactory field, storing the value without
 * any check.
 */
package com.raltatia.feature.owner.car.filter.ui;

import app.di.GAViewModelFactory;


public final class BrideTixFilterActivityMembersInjector {
	public static void injectViewModelFactory(BrideTixFilterActivity activity,
			GAViewModelFactory viewModelFactory) {
		activity.viewModelFactory = viewModelFactory;
	}
}
