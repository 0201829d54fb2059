/*
 * Cast target of generatedComponent() in ExtendRentalFragmentHiltBase.inject; one call fills the
 * fragment.
 */
package com.raltatia.activity.trips;

public interface ExtendRentalFragmentInjector {  void injectExtendRentalFragment(ExtendRentalFragment extendRentalFragment);
}
