/*
 * Implements the Room database for a single table, score_data, keyed by chart_id.
 * createOpenDelegate returns the delegate Room calls to create, drop, migrate, open and check the
 * schema. The table's columns appear twice, in the CREATE statement and in onValidateSchema, and
 * the two must stay in step. The identity hash written into room_master_table must match the first
 * hash passed to the delegate. createInvalidationTracker and clearAllTables both name score_data,
 * and the one ScoreDao instance is handed out through scoreDao().
 */
package org.zalrofen.tse

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "KotlinRedundantDiagnosticSuppress")
public class TSEDatabase_Impl : TSEDatabase() {
    /**
     * Kotlin's lazy is synchronized by default, so ScoreDao_Impl is built once, on the first
     * scoreDao() call, even if several threads ask at once, and that instance is reused
     * afterwards.
     */
    private val _scoreDao: Lazy<ScoreDao> = lazy {
        ScoreDao_Impl(this)
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // The first hash string must equal the one createAllTables inserts into room_master_table,
        // because Room compares the stored identity with it when the database opens.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(DB_VERSION_3, "5f4746a250b22a325ef533efb96a5e49", "3c7002c6a07de1c2f45e2c0b2de195b0") {
            public override fun createAllTables(connection: SQLiteConnection) {
                // chart_id is the only primary key, so each chart holds at most one score row.
                // Every column is NOT NULL, which matches the notNull=true flags in
                // onValidateSchema.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `score_data` (`chart_id` INTEGER NOT NULL, `music_id` TEXT NOT NULL, `score` INTEGER NOT NULL, `bp` INTEGER NOT NULL, `lamp` TEXT NOT NULL, PRIMARY KEY(`chart_id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The fixed id 42 together with INSERT OR REPLACE keeps exactly one identity row,
                // however often this runs.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f4746a250b22a325ef533efb96a5e49')")
            }

            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `score_data`")
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                // Runs before any migration step and drops full-text-search sync triggers on this
                // connection.
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                // Runs on each opened connection so the invalidation tracker can report writes to
                // score_data.
                internalInitInvalidationTracker(connection)
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
                // This is the expected shape of score_data. Only chart_id has primary-key position
                // 1, the others use 0, and no column has a default value.
                val _columnsScoreData: MutableMap<String, TableInfo.Column> = LinkedHashMap<String, TableInfo.Column>()
                _columnsScoreData.put("chart_id", TableInfo.Column("chart_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsScoreData.put("music_id", TableInfo.Column("music_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsScoreData.put("score", TableInfo.Column("score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsScoreData.put("bp", TableInfo.Column("bp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsScoreData.put("lamp", TableInfo.Column("lamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysScoreData: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesScoreData: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoScoreData: TableInfo = TableInfo("score_data", _columnsScoreData, _foreignKeysScoreData, _indicesScoreData)
                val _existingScoreData: TableInfo = TableInfo.read(connection, "score_data")
                // Any difference fails the check, for example a missing bp column or lamp stored
                // as INTEGER. The message then lists both the expected and the found table info.
                if (!_infoScoreData.equals(_existingScoreData)) {
                    return ValidationResult(false, """
                            |score_data(org.zalrofen.tse.ScoreDataLocal).
                            | Expected:
                            |""".trimMargin() + _infoScoreData + """
                            |
                            | Found:
                            |""".trimMargin() + _existingScoreData)
                }
                return ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // Both maps are empty because there are no FTS shadow tables or views, so score_data is
        // the only table observers can watch.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "score_data")
    }

    public override fun clearAllTables() {
        // Deletes rows from score_data only, since that is the single table listed.
        super.performClear(false, "score_data")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap<KClass<*>, List<KClass<*>>>()
        // Registers the converters that ScoreDao_Impl reports for ScoreDao, so Room can check they
        // were provided when the database is built.
        _typeConvertersMap.put(ScoreDao::class, ScoreDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * An empty set means no auto-migration specs are needed.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * No auto-migrations are registered, so this list is always empty.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    public override fun scoreDao(): ScoreDao = _scoreDao.value
}
