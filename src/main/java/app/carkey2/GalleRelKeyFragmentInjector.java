package app.carkey2;

import com.raltatia.carkey.owner.GalleRelKeyFragment;

/**
 * The generated component implements this. HiltComponentFragment casts its component to it to
 * inject GalleRelKeyFragment.
 */
public interface GalleRelKeyFragmentInjector {
    void inject(GalleRelKeyFragment fragment);
}
