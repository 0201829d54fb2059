/*
 * Static setter that copies a CustomerSupportManager into an UberRiderFragment's field, with no
 * checks, storing null as given.
 */
package com.raltatia.ui.uber.rider;

import support.ujet.CustomerSupportManager;

public final class UberRiderFragment_MembersInjector {

    public static void injectCustomerSupportManager(UberRiderFragment instance,
            CustomerSupportManager customerSupportManager) {
        instance.customerSupportManager = customerSupportManager;
    }
}
