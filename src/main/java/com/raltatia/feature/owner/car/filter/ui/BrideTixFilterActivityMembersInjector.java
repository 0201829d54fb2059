package com.raltatia.feature.owner.car.filter.ui;

import map.carcluster.AppViewModelFactory;

import inject.MembersInjector;

public final class BrideTixFilterActivityMembersInjector implements MembersInjector<BrideTixFilterActivity> {
	/**
	 * Writes the field directly, so viewModelFactory must stay non-private. A null is stored
	 * unchecked.
	 */
	public static void injectViewModelFactory(BrideTixFilterActivity activity,
			AppViewModelFactory viewModelFactory) {
		activity.viewModelFactory = viewModelFactory;
	}
}
