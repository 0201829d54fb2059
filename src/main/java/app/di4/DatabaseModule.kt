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

class DatabaseModule {

    fun provideGalleRelRepository(getaroundDatabase: GetaroundDatabase): GalleRelRepository =
        getaroundDatabase.carLocateDao

    fun provideCarSyncBase(getaroundDatabase: GetaroundDatabase): CarSyncBase =
        getaroundDatabase.analyticsDao

    /**
     * Room picks migrations by their start and end versions, so list order doesn't matter; when no
     * path reaches the current version, the destructive fallback drops and recreates the tables,
     * losing stored rows.
     */
    fun provideDatabase(context: Context): GetaroundDatabase = Room.databaseBuilder(
        context,
        GetaroundDatabase::class.java,
        "getaround-db"
    ).addMigrations(
        GetaroundDatabase.migration,
        GAInspectionEntity.migration23To24,
        GalleRelEntity.migration,
        GAInspectionEntity.migration25To26,
    ).fallbackToDestructiveMigration().build()

    fun provideTripRepository(getaroundDatabase: GetaroundDatabase): TripRepository =
        getaroundDatabase.bookingDao

    fun provideInspectionDao(getaroundDatabase: GetaroundDatabase): InspectionDao =
        getaroundDatabase.syncDao
}
