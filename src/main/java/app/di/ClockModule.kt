/*
 * Dagger module that gives each injection point its own new Clock.
 */
package app.di

import com.raltatia.util.Clock
import dagger.Module
import dagger.Provides

@Module
class ClockModule{

    @Provides
    fun provideClock(): Clock {
        return Clock()
    }

}
