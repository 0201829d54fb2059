/*
 * Room migration from schema 29 to 30: drops the three inspection tables, then runs
 * GetaroundDatabase.MigrationCallback's post-migrate step on the same database.
 */
package com.raltatia.core.database;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class  Migration29To30 extends Migration {
	private final AutoMigrationSpec legacyMigration;

	public Migration29To30() {
		super(29, 30);
		legacyMigration = new GetaroundDatabase.MigrationCallback();
	}

	@Override
	public void migrate(SupportSQLiteDatabase database) {
		// Without IF EXISTS, a missing table makes execSQL throw.
		database.execSQL("DROP TABLE `InspectionPhoto`");
		database.execSQL("DROP TABLE `Inspection`");
		database.execSQL("DROP TABLE `UnsubmittedInspection`");

		legacyMigration.onPostMigrate(database);
	}
}
