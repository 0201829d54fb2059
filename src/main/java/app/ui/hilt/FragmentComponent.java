/*
 * Declares the injection entry point that BaseHiltFragment calls to fill a TripsListFragment's
 * dependencies.
 */
package app.ui.hilt;

public interface FragmentComponent {
    void inject(TripsListFragment tripsListFragment);
}
