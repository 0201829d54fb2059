package com.raltatia.ui.uber.rider;

import support.ujet.CustomerSupportManager;

import vv.b_2;

/**
 * Sets the fragment's customerSupportManager field, its only injected member here.
 */
public final class UberRiderFragment_MembersInjector
        implements b_2<UberRiderFragment> {

    public static void injectNavigator(UberRiderFragment instance,
            CustomerSupportManager customerSupportManager) {
        instance.customerSupportManager = customerSupportManager;
    }
}
