/*
 * Builds one Room database through Dagger and hands out its DAOs under the repository and DAO
 * types that other classes inject. Only provideDatabase is scoped, so every DAO provider reads
 * from the single cached database instance of its component.
 */
package app.di4

import android.content.Context
import androidx.room.Room
import com.raltatia.core.database.GetaroundDatabase
import com.raltatia.core.database.entity.GalleRelEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import app.database.dao.CarSyncBase
import app.database.dao.InspectionDao
import app.database.dao.GalleRelRepository
import app.database.dao.TripRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DatabaseModule {

    @Provides
    fun provideGalleRelRepository(getaroundDatabase: GetaroundDatabase): GalleRelRepository =
        getaroundDatabase.callSessionDao

    @Provides
    fun provideCarSyncBase(getaroundDatabase: GetaroundDatabase): CarSyncBase =
        getaroundDatabase.analyticsDao

    /**
     * Room applies the listed migrations in version order. For any upgrade they cannot bridge,
     * fallbackToDestructiveMigration drops and recreates the tables, so stored rows are lost
     * rather than the open failing.
     */
    @Provides
    @Singleton
    fun provideDatabase(context: Context): GetaroundDatabase = Room.databaseBuilder(
        context,
        GetaroundDatabase::class.java,
        "getaround-db"
    ).addMigrations(
        GetaroundDatabase.MIGRATION_1_2,
        GAInspectionEntity.migration23To24,
        GalleRelEntity.MIGRATION_24_25,
        GAInspectionEntity.migration25To26,
    ).fallbackToDestructiveMigration().build()

    @Provides
    fun provideTripRepository(getaroundDatabase: GetaroundDatabase): TripRepository =
        getaroundDatabase.bookingDao

    @Provides
    fun provideInspectionDao(getaroundDatabase: GetaroundDatabase): InspectionDao =
        getaroundDatabase.inspectionDao
}
