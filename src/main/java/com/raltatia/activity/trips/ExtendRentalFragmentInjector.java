package com.raltatia.activity.trips;

/**
 * ExtendRentalFragmentHiltBase casts its component to this to inject an ExtendRentalFragment.
 */
public interface CarLeadDoneActivityInjector {  void injectExtendRentalFragment(ExtendRentalFragment extendRentalFragment);
}
