package co.lorbemex.android;

/**
 * PhoneNumberAction casts this to SessionStoreImpl, so any other implementation fails there.
 */
public interface PhoneNumberStore {
    
}
