package app.di3;

/**
 * Declares no members, so implementers must satisfy every listed interface.
 */
public abstract class ViewInjectors implements
        yv.e_2,
        cw.d_2.c_2,
        fw.a_2 {
}
