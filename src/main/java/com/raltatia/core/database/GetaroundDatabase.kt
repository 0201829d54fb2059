/*
 * Declares the Room database, which supplies an implementation for each abstract DAO property. It
 * also holds a hand-written migration from schema 1 to 2 and an empty spec for automatic
 * migrations.
 */
package com.raltatia.core.database

import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.database.dao.CarSyncBase
import app.database.dao.GalleRelRepository
import app.database.dao.InspectionDao
import app.database.dao.SmallCarCache
import app.database.dao.SmallRentalCache
import app.database.dao.SmallUserStore
import app.database.dao.SynchronizedTask
import app.database.dao.TripRepository

abstract class GetaroundDatabase : RoomDatabase() {
    abstract val emailSentDao: SmallCarCache

    abstract val inspectionDao: InspectionDao

    abstract val searchDao: SynchronizedTask

    abstract val callSessionDao: GalleRelRepository

    abstract val carRemoteKeyDao: SmallRentalCache

    abstract val carDao: SmallUserStore

    abstract val bookingDao: TripRepository

    abstract val analyticsDao: CarSyncBase

    companion object {
        /**
         * Runs when Room upgrades a version 1 database, provided the migration is added to the
         * database builder.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS lets the statement pass when CarsLocate already exists. car_id is
                // the primary key, so each car gets at most one row.
                database.execSQL("CREATE TABLE IF NOT EXISTS `CarsLocate` (`car_id` TEXT, `ignition_status` INTEGER, `last_modified` TEXT, `latitude` REAL, `longitude` REAL, `near_parking` INTEGER, PRIMARY KEY(`car_id`))")            }
        }
    }

    /**
     * It overrides no callbacks, so an automatic migration that uses it adds no steps of its own.
     */
    class MigrationCallback : AutoMigrationSpec
}
