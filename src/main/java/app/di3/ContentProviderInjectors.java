package app.di3;

/**
 * Lists ApplicationInjector, the type BaseHiltApplication casts its generated component to.
 */
public abstract class ContentProviderInjectors implements

        ApplicationInjector,
        com.raltatia.appwidget.GalleRelAppWidgetProviderComponent,
        com.raltatia.shareddata.SharedDataContentProvider.EntryPoint,
        zv.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.b_3,
        dagger.hilt.android.internal.managers.h_2.a_2,
        fw.a_2 {
}
