package app.di3;

/**
 * Declares no members and only gathers the interfaces listed below.
 */
public abstract class ActivityInjectorBase implements
        yv.b_2,

        dagger.hilt.android.internal.managers.a_2.a_3,

        dagger.hilt.android.internal.managers.b_2.d_2,

        fw.a_2 {
}
