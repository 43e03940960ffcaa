/*
 * Maps rows of the videos table to VideoEntity objects and back, running every call through Room's
 * coroutine bridge so callers suspend instead of blocking. The constructor builds three statement
 * adapters over one shared RoomDatabase. One inserts rows and skips any that conflict, one deletes
 * by originalUrl, and one rewrites a whole row keyed on originalUrl. Each write method opens a
 * transaction, hands its entity or entities to one adapter, and marks the transaction successful
 * only after the adapter returns, so an exception rolls the whole batch back. The read method
 * queries every row, newest createTime first, and copies each cursor row into a new VideoEntity.
 */
package video.downloader.hub.downloader.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class VideoDaoImpl implements VideoDao {
    /**
     * Shared by every adapter and every callable below; the transactions begun on it are what
     * group each batch write into one commit.
     */
    private final RoomDatabase __db;
    /**
     * Bound to INSERT OR IGNORE, so a row that breaks a constraint, such as a duplicate key,
     * leaves the stored row untouched and raises no error.
     */
    private final EntityInsertionAdapter<VideoEntity> __insertionAdapter;
    /**
     * Binds only originalUrl, so deletion matches on that column alone whatever the other fields
     * hold; because SQL NULL never compares equal, an entity with a null originalUrl deletes
     * nothing.
     */
    private final EntityDeletionOrUpdateAdapter<VideoEntity> __deleteAdapter;
    /**
     * Rewrites all 18 columns of the row whose originalUrl equals the entity's; as with delete, a
     * null originalUrl matches no row and so updates nothing.
     */
    private final EntityDeletionOrUpdateAdapter<VideoEntity> __updateAdapter;

    /**
     * Suspends until every row has been read. The false flag tells Room not to wrap the read in a
     * transaction, and the CancellationSignal lets a cancelled coroutine cancel the query.
     */
    @Override
    public Object getAllVideos(Continuation<? super List<? extends VideoEntity>> continuation) {
        // Rows with a larger createTime come first; rows with equal createTime have no defined
        // order among themselves.
        final String _sql = "SELECT * FROM videos ORDER BY createTime DESC";
        // Acquired with zero bind arguments from Room's pool; it is released in the finally block
        // below, so it must not be touched after the callable returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return androidx.room.CoroutinesRoom.execute(
            __db, false, new CancellationSignal(),
            new Callable<List<VideoEntity>>() {
                @Override
                public List<VideoEntity> call() throws Exception {
                    // Runs the query directly on the shared database, with no result copy and no
                    // signal; the finally block closes this cursor even when a column lookup
                    // throws.
                    final Cursor _cursor = androidx.room.util.DBUtil.query(
                        __db, _statement, false, null
                    );
                    try {
                        // Column positions are resolved by name once, before the loop, not per
                        // row; getColumnIndexOrThrow throws if any of the 18 names is absent from
                        // the result, which aborts the whole read.
                        final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originalUrl");
                        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                        final int _cursorIndexOfRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "redirectUrl");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfSubName = CursorUtil.getColumnIndexOrThrow(_cursor, "subName");
                        final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
                        final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                        final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
                        final int _cursorIndexOfCurrentProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "currentProgress");
                        final int _cursorIndexOfCurrentSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSpeed");
                        final int _cursorIndexOfTsSize = CursorUtil.getColumnIndexOrThrow(_cursor, "tsSize");
                        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                        final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
                        final int _cursorIndexOfFileLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLocation");
                        final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
                        final int _cursorIndexOfBandwidth = CursorUtil.getColumnIndexOrThrow(_cursor, "bandwidth");
                        final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
                        // Sized to the cursor's row count so the list does not grow while filling.
                        final List<VideoEntity> _result =
                            new ArrayList<VideoEntity>(_cursor.getCount());
                        // An empty table skips the loop and returns an empty list, not null.
                        while (_cursor.moveToNext()) {
                            final VideoEntity _item;
                            final String _tmpOriginalUrl;
                            // Each text column is checked for SQL NULL first and mapped to a Java
                            // null, so a null stored by the binders round-trips as null.
                            if (_cursor.isNull(_cursorIndexOfOriginalUrl)) {
                                _tmpOriginalUrl = null;
                            } else {
                                _tmpOriginalUrl = _cursor.getString(_cursorIndexOfOriginalUrl);
                            }
                            final String _tmpName;
                            if (_cursor.isNull(_cursorIndexOfName)) {
                                _tmpName = null;
                            } else {
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                            }
                            // originalUrl and name are the only values passed to the constructor;
                            // every other column is applied afterwards through a setter.
                            _item = new VideoEntity(_tmpOriginalUrl, _tmpName);
                            final int _tmpType;
                            // Numeric columns are read with no null check, unlike the text
                            // columns.
                            _tmpType = _cursor.getInt(_cursorIndexOfType);
                            _item.setType(_tmpType);
                            final String _tmpRedirectUrl;
                            if (_cursor.isNull(_cursorIndexOfRedirectUrl)) {
                                _tmpRedirectUrl = null;
                            } else {
                                _tmpRedirectUrl = _cursor.getString(_cursorIndexOfRedirectUrl);
                            }
                            _item.setRedirectUrl(_tmpRedirectUrl);
                            final String _tmpSubName;
                            if (_cursor.isNull(_cursorIndexOfSubName)) {
                                _tmpSubName = null;
                            } else {
                                _tmpSubName = _cursor.getString(_cursorIndexOfSubName);
                            }
                            _item.setSubName(_tmpSubName);
                            final String _tmpPictureUrl;
                            if (_cursor.isNull(_cursorIndexOfPictureUrl)) {
                                _tmpPictureUrl = null;
                            } else {
                                _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                            }
                            _item.setPictureUrl(_tmpPictureUrl);
                            final long _tmpFileSize;
                            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                            _item.setFileSize(_tmpFileSize);
                            final long _tmpCurrentSize;
                            _tmpCurrentSize = _cursor.getLong(_cursorIndexOfCurrentSize);
                            _item.setCurrentSize(_tmpCurrentSize);
                            final double _tmpCurrentProgress;
                            // Progress is stored as a floating value; DownloadService multiplies
                            // it by 100 to fill its notification bar.
                            _tmpCurrentProgress = _cursor.getDouble(_cursorIndexOfCurrentProgress);
                            _item.setCurrentProgress(_tmpCurrentProgress);
                            final String _tmpCurrentSpeed;
                            if (_cursor.isNull(_cursorIndexOfCurrentSpeed)) {
                                _tmpCurrentSpeed = null;
                            } else {
                                _tmpCurrentSpeed = _cursor.getString(_cursorIndexOfCurrentSpeed);
                            }
                            _item.setCurrentSpeed(_tmpCurrentSpeed);
                            final int _tmpTsSize;
                            _tmpTsSize = _cursor.getInt(_cursorIndexOfTsSize);
                            _item.setTsSize(_tmpTsSize);
                            final long _tmpCreateTime;
                            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                            _item.setCreateTime(_tmpCreateTime);
                            final int _tmpStatus;
                            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                            _item.setStatus(_tmpStatus);
                            final String _tmpSourceUrl;
                            if (_cursor.isNull(_cursorIndexOfSourceUrl)) {
                                _tmpSourceUrl = null;
                            } else {
                                _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                            }
                            _item.setSourceUrl(_tmpSourceUrl);
                            final String _tmpFileLocation;
                            if (_cursor.isNull(_cursorIndexOfFileLocation)) {
                                _tmpFileLocation = null;
                            } else {
                                _tmpFileLocation = _cursor.getString(_cursorIndexOfFileLocation);
                            }
                            _item.setFileLocation(_tmpFileLocation);
                            final boolean _tmpIsPrivate;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
                            // The binders store this flag as 1 or 0, and any nonzero value reads
                            // back as true, so a stored 2 would also mean private.
                            _tmpIsPrivate = _tmp != 0;
                            _item.setPrivate(_tmpIsPrivate);
                            final int _tmpBandwidth;
                            _tmpBandwidth = _cursor.getInt(_cursorIndexOfBandwidth);
                            _item.setBandwidth(_tmpBandwidth);
                            final long _tmpTaskId;
                            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
                            _item.setTaskId(_tmpTaskId);
                            _result.add(_item);
                        }
                        return _result;
                    } finally {
                        // The cursor is closed before the pooled statement is released, and both
                        // steps run whether the loop finishes or throws.
                        _cursor.close();
                        _statement.release();
                    }
                }
            }, continuation
        );
    }

    /**
     * Runs the update adapter, not the insertion adapter: it overwrites the row whose originalUrl
     * matches and adds no row when none matches. The true flag sends the work down Room's
     * transaction path, and the callable opens its own explicit transaction as well.
     */
    @Override
    public Object insertVideo(final VideoEntity video, Continuation<? super kotlin.Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true,
            new Callable<kotlin.Unit>() {
                @Override
                public kotlin.Unit call() throws Exception {
                    __db.beginTransaction();
                    try {
                        // handle returns the number of rows changed, and that count is discarded
                        // here, so a call that matches no row completes without any signal.
                        __updateAdapter.handle(video);
                        // Reached only if the update returned normally; an exception skips this
                        // line, and endTransaction then rolls back instead of committing.
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                }
            }, continuation);
    }

    /**
     * Inserts the whole array in one transaction, so either every non-conflicting row is committed
     * or, if an exception occurs, none are; an empty array commits nothing.
     */
    @Override
    public Object insertVideos(final VideoEntity[] videos, Continuation<? super kotlin.Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true,
            new Callable<kotlin.Unit>() {
                @Override
                public kotlin.Unit call() throws Exception {
                    __db.beginTransaction();
                    try {
                        // Rows that conflict are dropped by INSERT OR IGNORE rather than failing
                        // the batch, so the rows before and after them still commit.
                        __insertionAdapter.insert(videos);
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                }
            }, continuation);
    }

    /**
     * Deletes the row matching each entity's originalUrl, all in one transaction; an entity with
     * no matching row is skipped without error.
     */
    @Override
    public Object deleteVideos(final VideoEntity[] videos, Continuation<? super kotlin.Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(__db, true,
            new Callable<kotlin.Unit>() {
                @Override
                public kotlin.Unit call() throws Exception {
                    __db.beginTransaction();
                    try {
                        // handleMultiple binds and executes the one delete statement once per
                        // entity, in array order.
                        __deleteAdapter.handleMultiple(videos);
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                }
            }, continuation);
    }

    /**
     * Each adapter pairs a SQL string with a bind routine; Room compiles the statement from
     * createQuery when the adapter is first used and reuses it on later calls.
     */
    public VideoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<VideoEntity>(__db) {
            @Override
            public String createQuery() {
                // The order of the 18 column names here fixes the placeholder numbers used in bind
                // below; reordering one without the other writes values into the wrong columns.
                return "INSERT OR IGNORE INTO `videos` (`originalUrl`,`type`,`redirectUrl`,`name`,`subName`,`pictureUrl`,`fileSize`,`currentSize`,`currentProgress`,`currentSpeed`,`tsSize`,`createTime`,`status`,`sourceUrl`,`fileLocation`,`isPrivate`,`bandwidth`,`taskId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoEntity value) {
                // Null strings are bound as SQL NULL explicitly, because the statement's
                // bindString does not accept a null argument.
                if (value.getOriginalUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getOriginalUrl());
                }
                stmt.bindLong(2, value.getType());
                if (value.getRedirectUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRedirectUrl());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getSubName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSubName());
                }
                if (value.getPictureUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPictureUrl());
                }
                stmt.bindLong(7, value.getFileSize());
                stmt.bindLong(8, value.getCurrentSize());
                stmt.bindDouble(9, value.getCurrentProgress());
                if (value.getCurrentSpeed() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCurrentSpeed());
                }
                stmt.bindLong(11, value.getTsSize());
                stmt.bindLong(12, value.getCreateTime());
                stmt.bindLong(13, value.getStatus());
                if (value.getSourceUrl() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getSourceUrl());
                }
                if (value.getFileLocation() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getFileLocation());
                }
                // Booleans are stored as the integers 1 and 0, matching the nonzero test in
                // getAllVideos.
                stmt.bindLong(16, (long) (value.isPrivate() ? 1 : 0));
                stmt.bindLong(17, value.getBandwidth());
                stmt.bindLong(18, value.getTaskId());
            }
        };
        this.__deleteAdapter = new EntityDeletionOrUpdateAdapter<VideoEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `videos` WHERE `originalUrl` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoEntity value) {
                if (value.getOriginalUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getOriginalUrl());
                }
            }
        };
        this.__updateAdapter = new EntityDeletionOrUpdateAdapter<VideoEntity>(__db) {
            @Override
            public String createQuery() {
                // The SET list repeats the insert's 18 columns in the same order, and a 19th
                // placeholder feeds the WHERE clause. OR ABORT makes a constraint violation throw,
                // and the caller's transaction then rolls back.
                return "UPDATE OR ABORT `videos` SET `originalUrl` = ?,`type` = ?,`redirectUrl` = ?,`name` = ?,`subName` = ?,`pictureUrl` = ?,`fileSize` = ?,`currentSize` = ?,`currentProgress` = ?,`currentSpeed` = ?,`tsSize` = ?,`createTime` = ?,`status` = ?,`sourceUrl` = ?,`fileLocation` = ?,`isPrivate` = ?,`bandwidth` = ?,`taskId` = ? WHERE `originalUrl` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoEntity value) {
                // Position 1 sets originalUrl to the very value bound at position 19 for the WHERE
                // clause, so this update never changes a row's key.
                if (value.getOriginalUrl() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getOriginalUrl());
                }
                stmt.bindLong(2, value.getType());
                if (value.getRedirectUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRedirectUrl());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getSubName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSubName());
                }
                if (value.getPictureUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPictureUrl());
                }
                stmt.bindLong(7, value.getFileSize());
                stmt.bindLong(8, value.getCurrentSize());
                stmt.bindDouble(9, value.getCurrentProgress());
                if (value.getCurrentSpeed() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCurrentSpeed());
                }
                stmt.bindLong(11, value.getTsSize());
                stmt.bindLong(12, value.getCreateTime());
                stmt.bindLong(13, value.getStatus());
                if (value.getSourceUrl() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getSourceUrl());
                }
                if (value.getFileLocation() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getFileLocation());
                }
                stmt.bindLong(16, (long) (value.isPrivate() ? 1 : 0));
                stmt.bindLong(17, value.getBandwidth());
                stmt.bindLong(18, value.getTaskId());
                // WHERE clause key
                if (value.getOriginalUrl() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getOriginalUrl());
                }
            }
        };
    }
}
