package com.raltatia.feature.inspection.fuel;

/**
 * A component cast to this must be able to fill a ZenbeBexActivity.
 */
public interface ZenbeBexActivityComponent {
	void injectZenbeBexActivity(ZenbeBexActivity injectedZenbeBexActivity);
}
