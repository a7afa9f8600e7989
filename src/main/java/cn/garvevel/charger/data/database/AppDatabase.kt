/*
 * Room database at schema version 2 with a single table for search history, exposing that table's
 * DAO and upgrading version-1 files by automatic migration.
 */
package cn.garvevel.charger.data.database

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import cn.garvevel.charger.data.database.dao.SearchHistoryDao
import cn.garvevel.charger.data.database.entity.SearchHistory

@Database(
    entities = [SearchHistory::class],
    version = 2,
    autoMigrations = [
        AutoMigration(from = 1, to = 2, spec = AppDatabase.SearchHistoryMigrationSpec::class),
    ],
    exportSchema = true,
)
abstract class AppDatabase : RoomDatabase() {
    abstract val searchHistoryDao: SearchHistoryDao

    /**
     * Empty spec, so the migration carries no rename or delete hints and follows the schema
     * difference alone.
     */
    class SearchHistoryMigrationSpec : AutoMigrationSpec
}
