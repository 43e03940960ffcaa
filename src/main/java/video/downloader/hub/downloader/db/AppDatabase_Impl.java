/*
 * Concrete Room database backing a single `videos` table keyed by originalUrl. Room calls
 * createOpenHelper to build the SQLite helper. Its delegate creates the table on first open,
 * checks the on-disk table against the 18 expected columns, and records the database and starts
 * change tracking on each open. The invalidation tracker watches `videos`, so observers of DAO
 * queries are told about writes to it. The DAO is built lazily once and then shared by all
 * callers.
 */
package video.downloader.hub.downloader.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unlocked read in videoDao sees an instance that another thread has fully
     * published.
     */
    private volatile VideoDao videoDaoInstance;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow or view tables, so only `videos` is tracked for invalidation.
        HashMap shadowTables = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "videos");
    }

    @Override
    public VideoDao videoDao() {
        VideoDao videoDao;
        // Fast path without locking once the DAO exists; the synchronized block checks again, so
        // two racing threads still create only one instance.
        if (this.videoDaoInstance != null) {
            return this.videoDaoInstance;
        }
        synchronized (this) {
            if (this.videoDaoInstance == null) {
                this.videoDaoInstance = new VideoDaoImpl(this);
            }
            videoDao = this.videoDaoInstance;
        }
        return videoDao;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate declares schema version 1, and RoomOpenHelper compares the identity hash
        // passed here with the one stored in room_master_table to detect a schema that does not
        // match this code.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column types and nullability here must match the TableInfo expected in
                // onValidateSchema, or a freshly created database would fail validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`originalUrl` TEXT NOT NULL, `type` INTEGER NOT NULL, `redirectUrl` TEXT, `name` TEXT, `subName` TEXT, `pictureUrl` TEXT, `fileSize` INTEGER NOT NULL, `currentSize` INTEGER NOT NULL, `currentProgress` REAL NOT NULL, `currentSpeed` TEXT, `tsSize` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `status` INTEGER NOT NULL, `sourceUrl` TEXT, `fileLocation` TEXT, `isPrivate` INTEGER NOT NULL, `bandwidth` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, PRIMARY KEY(`originalUrl`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row 42 holds the identity hash that later opens compare against, and
                // it must equal the hash given to RoomOpenHelper below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7cde4d7f56aef1b8fdc0601ab742dc0c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops the only app table when Room rebuilds the schema from scratch.
                db.execSQL("DROP TABLE IF EXISTS `videos`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // callbacks are only checked for null here
                        Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // callbacks are only checked for null here
                        Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored and change tracking is set up before the user callbacks
                // run, so those callbacks see a database whose invalidation tracking is already
                // active.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before a migration runs.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap columns = new HashMap(18);
                // Each Column gives the name, type affinity, not-null flag, primary-key position
                // (1 only for originalUrl and 0 for every other column) and no default value.
                columns.put("originalUrl", new TableInfo.Column("originalUrl", "TEXT", true, 1, null, 1));
                columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                columns.put("redirectUrl", new TableInfo.Column("redirectUrl", "TEXT", false, 0, null, 1));
                columns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                columns.put("subName", new TableInfo.Column("subName", "TEXT", false, 0, null, 1));
                columns.put("pictureUrl", new TableInfo.Column("pictureUrl", "TEXT", false, 0, null, 1));
                columns.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, 1));
                columns.put("currentSize", new TableInfo.Column("currentSize", "INTEGER", true, 0, null, 1));
                columns.put("currentProgress", new TableInfo.Column("currentProgress", "REAL", true, 0, null, 1));
                columns.put("currentSpeed", new TableInfo.Column("currentSpeed", "TEXT", false, 0, null, 1));
                columns.put("tsSize", new TableInfo.Column("tsSize", "INTEGER", true, 0, null, 1));
                columns.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                columns.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                columns.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", false, 0, null, 1));
                columns.put("fileLocation", new TableInfo.Column("fileLocation", "TEXT", false, 0, null, 1));
                columns.put("isPrivate", new TableInfo.Column("isPrivate", "INTEGER", true, 0, null, 1));
                columns.put("bandwidth", new TableInfo.Column("bandwidth", "INTEGER", true, 0, null, 1));
                columns.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0, null, 1));
                // The expected table has no foreign keys and no indices.
                TableInfo expected = new TableInfo("videos", columns, new HashSet(0), new HashSet(0));
                // Reads the live table schema, so a table altered outside this code is caught
                // before any query runs.
                TableInfo found = TableInfo.read(db, "videos");
                if (expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // A false result carries both schemas, so the mismatch can be read from the error
                // that Room raises.
                return new RoomOpenHelper.ValidationResult(false, "videos(video.downloader.hub.downloader.db.VideoEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }, "7cde4d7f56aef1b8fdc0601ab742dc0c", "8075c11ab9fa259c12619248f64a19d8")).build());
    }

    /**
     * Empties every table in one transaction. The WAL checkpoint and VACUUM run after the
     * transaction has ended, since VACUUM cannot run inside one; they hand the freed pages back.
     */
    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread because the delete, the checkpoint and VACUUM
        // can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `videos`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The FULL checkpoint moves pending WAL pages into the main file before VACUUM
            // rebuilds it. The cursor is closed at once because only the side effect is needed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // VideoDao needs no type converters, so its list is empty.
        HashMap hashMap = new HashMap();
        hashMap.put(VideoDao.class, Collections.emptyList());
        return hashMap;
    }
}
