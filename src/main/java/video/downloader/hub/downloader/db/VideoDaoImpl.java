package video.downloader.hub.downloader.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.j_2;
import androidx.room.k_2;
import androidx.room.o;
import androidx.room.q;
import androidx.room.w.b;

import d.q.a.f_2;

import j.n.d_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class VideoDaoImpl implements VideoDao {
    private final o __db;
    private final k_2<VideoEntity> __insertionAdapter;
    private final j_2<VideoEntity> __deleteAdapter;
    private final j_2<VideoEntity> __updateAdapter;

    @Override
    public Object getAllVideos(d_2<? super List<? extends VideoEntity>> continuation) {
        // Newest rows come first because the order is descending on createTime. Rows with equal
        // createTime have no defined order between them.
        final String _sql = "SELECT * FROM videos ORDER BY createTime DESC";
        // The second argument is the bind-argument count. It is zero because this SQL has no
        // placeholders.
        final q _statement = q.a(_sql, 0);
        return androidx.room.f_2.a(
            __db, false, new CancellationSignal(),
            new Callable<List<VideoEntity>>() {
                @Override
                public List<VideoEntity> call() throws Exception {
                    final Cursor _cursor = d.g.a.r(
                        __db, _statement, false, null
                    );
                    // The try/finally makes sure the cursor is closed and the statement released
                    // even when reading a row throws.
                    try {
                        final int _cursorIndexOfOriginalUrl = b.a(_cursor, "originalUrl");
                        final int _cursorIndexOfType = b.a(_cursor, "type");
                        final int _cursorIndexOfRedirectUrl = b.a(_cursor, "redirectUrl");
                        final int _cursorIndexOfName = b.a(_cursor, "name");
                        final int _cursorIndexOfSubName = b.a(_cursor, "subName");
                        final int _cursorIndexOfPictureUrl = b.a(_cursor, "pictureUrl");
                        final int _cursorIndexOfFileSize = b.a(_cursor, "fileSize");
                        final int _cursorIndexOfCurrentSize = b.a(_cursor, "currentSize");
                        final int _cursorIndexOfCurrentProgress = b.a(_cursor, "currentProgress");
                        final int _cursorIndexOfCurrentSpeed = b.a(_cursor, "currentSpeed");
                        final int _cursorIndexOfTsSize = b.a(_cursor, "tsSize");
                        final int _cursorIndexOfCreateTime = b.a(_cursor, "createTime");
                        final int _cursorIndexOfStatus = b.a(_cursor, "status");
                        final int _cursorIndexOfSourceUrl = b.a(_cursor, "sourceUrl");
                        final int _cursorIndexOfFileLocation = b.a(_cursor, "fileLocation");
                        final int _cursorIndexOfIsPrivate = b.a(_cursor, "isPrivate");
                        final int _cursorIndexOfBandwidth = b.a(_cursor, "bandwidth");
                        final int _cursorIndexOfTaskId = b.a(_cursor, "taskId");
                        // The list is sized from the row count, so an empty table yields an empty
                        // list rather than null.
                        final List<VideoEntity> _result =
                            new ArrayList<VideoEntity>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final VideoEntity _item;
                            final String _tmpOriginalUrl;
                            // Text columns are checked for SQL NULL first, so a stored NULL
                            // becomes a Java null instead of an empty string.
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
                            // originalUrl and name go through the constructor. Every other column
                            // is applied afterwards through setters.
                            _item = new VideoEntity(_tmpOriginalUrl, _tmpName);
                            final int _tmpType;
                            // Numeric columns are read with no NULL check, so a NULL stored there
                            // comes back as 0.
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
                            // currentProgress is stored as a double. DownloadService reads it as a
                            // 0..1 fraction and scales it by 100.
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
                            // isPrivate is stored as an integer. Any nonzero value reads back as
                            // true, so only 0 means false.
                            _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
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
                        _cursor.close();
                        _statement.release();
                    }
                }
            }, continuation
        );
    }

    @Override
    public Object insertVideo(final VideoEntity video, d_2<? super j.k_2> continuation) {
        return androidx.room.f_2.b(__db, true,
            new Callable<j.k_2>() {
                @Override
                public j.k_2 call() throws Exception {
                    // Begin, mark successful, end: the finally block always ends the transaction.
                    // Only a call that reaches the success mark keeps its writes, and an exception
                    // rolls them back.
                    __db.c();
                    try {
                        __updateAdapter.e(video);
                        __db.u();
                        return j.k_2.a;
                    } finally {
                        __db.g();
                    }
                }
            }, continuation);
    }

    @Override
    public Object insertVideos(final VideoEntity[] videos, d_2<? super j.k_2> continuation) {
        return androidx.room.f_2.b(__db, true,
            new Callable<j.k_2>() {
                @Override
                public j.k_2 call() throws Exception {
                    __db.c();
                    try {
                        // All rows in the array are written inside one transaction, so a failure
                        // part way through keeps none of them.
                        __insertionAdapter.f(videos);
                        __db.u();
                        return j.k_2.a;
                    } finally {
                        __db.g();
                    }
                }
            }, continuation);
    }

    @Override
    public Object deleteVideos(final VideoEntity[] videos, d_2<? super j.k_2> continuation) {
        return androidx.room.f_2.b(__db, true,
            new Callable<j.k_2>() {
                @Override
                public j.k_2 call() throws Exception {
                    __db.c();
                    try {
                        // Deletes match on originalUrl alone. Any other field in the passed
                        // entities has no effect on which rows go.
                        __deleteAdapter.f(videos);
                        __db.u();
                        return j.k_2.a;
                    } finally {
                        __db.g();
                    }
                }
            }, continuation);
    }

    public VideoDaoImpl(o __db) {
        this.__db = __db;
        this.__insertionAdapter = new k_2<VideoEntity>(__db) {
            @Override
            public String b() {
                // OR IGNORE means a row that conflicts with an existing one is skipped without
                // error and without overwriting the stored values. The 18 placeholders must stay
                // in the same order as the column list, because binding below is by position.
                return "INSERT OR IGNORE INTO `videos` (`originalUrl`,`type`,`redirectUrl`,`name`,`subName`,`pictureUrl`,`fileSize`,`currentSize`,`currentProgress`,`currentSpeed`,`tsSize`,`createTime`,`status`,`sourceUrl`,`fileLocation`,`isPrivate`,`bandwidth`,`taskId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(f_2 stmt, VideoEntity value) {
                if (value.getOriginalUrl() == null) {
                    // Bind indices are 1-based and follow the column order of the SQL string. A
                    // nullable text field binds NULL explicitly instead of an empty string.
                    stmt.o(1);
                } else {
                    stmt.c(1, value.getOriginalUrl());
                }
                stmt.k(2, value.getType());
                if (value.getRedirectUrl() == null) {
                    stmt.o(3);
                } else {
                    stmt.c(3, value.getRedirectUrl());
                }
                if (value.getName() == null) {
                    stmt.o(4);
                } else {
                    stmt.c(4, value.getName());
                }
                if (value.getSubName() == null) {
                    stmt.o(5);
                } else {
                    stmt.c(5, value.getSubName());
                }
                if (value.getPictureUrl() == null) {
                    stmt.o(6);
                } else {
                    stmt.c(6, value.getPictureUrl());
                }
                // The column order here must match the SQL string exactly. Inserting a column
                // means renumbering every later index.
                stmt.k(7, value.getFileSize());
                stmt.k(8, value.getCurrentSize());
                stmt.f(9, value.getCurrentProgress());
                if (value.getCurrentSpeed() == null) {
                    stmt.o(10);
                } else {
                    stmt.c(10, value.getCurrentSpeed());
                }
                stmt.k(11, value.getTsSize());
                stmt.k(12, value.getCreateTime());
                stmt.k(13, value.getStatus());
                if (value.getSourceUrl() == null) {
                    stmt.o(14);
                } else {
                    stmt.c(14, value.getSourceUrl());
                }
                if (value.getFileLocation() == null) {
                    stmt.o(15);
                } else {
                    stmt.c(15, value.getFileLocation());
                }
                // The boolean is stored as 1 or 0, matching the nonzero check used when rows are
                // read back.
                stmt.k(16, (long) (value.isPrivate() ? 1 : 0));
                stmt.k(17, value.getBandwidth());
                stmt.k(18, value.getTaskId());
            }
        };
        this.__deleteAdapter = new j_2<VideoEntity>(__db) {
            @Override
            public String b() {
                // A null originalUrl binds NULL, and "= NULL" never matches in SQL, so such an
                // entity deletes nothing.
                return "DELETE FROM `videos` WHERE `originalUrl` = ?";
            }

            @Override
            public void d(f_2 stmt, VideoEntity value) {
                if (value.getOriginalUrl() == null) {
                    stmt.o(1);
                } else {
                    stmt.c(1, value.getOriginalUrl());
                }
            }
        };
        this.__updateAdapter = new j_2<VideoEntity>(__db) {
            @Override
            public String b() {
                // originalUrl is both set and used as the WHERE key, so it takes two positions, 1
                // and 19. The row is found by the value the entity already holds. OR ABORT makes a
                // constraint conflict fail the statement, which rolls back the surrounding
                // transaction.
                return "UPDATE OR ABORT `videos` SET `originalUrl` = ?,`type` = ?,`redirectUrl` = ?,`name` = ?,`subName` = ?,`pictureUrl` = ?,`fileSize` = ?,`currentSize` = ?,`currentProgress` = ?,`currentSpeed` = ?,`tsSize` = ?,`createTime` = ?,`status` = ?,`sourceUrl` = ?,`fileLocation` = ?,`isPrivate` = ?,`bandwidth` = ?,`taskId` = ? WHERE `originalUrl` = ?";
            }

            @Override
            public void d(f_2 stmt, VideoEntity value) {
                if (value.getOriginalUrl() == null) {
                    stmt.o(1);
                } else {
                    stmt.c(1, value.getOriginalUrl());
                }
                stmt.k(2, value.getType());
                if (value.getRedirectUrl() == null) {
                    stmt.o(3);
                } else {
                    stmt.c(3, value.getRedirectUrl());
                }
                if (value.getName() == null) {
                    stmt.o(4);
                } else {
                    stmt.c(4, value.getName());
                }
                if (value.getSubName() == null) {
                    stmt.o(5);
                } else {
                    stmt.c(5, value.getSubName());
                }
                if (value.getPictureUrl() == null) {
                    stmt.o(6);
                } else {
                    stmt.c(6, value.getPictureUrl());
                }
                stmt.k(7, value.getFileSize());
                stmt.k(8, value.getCurrentSize());
                stmt.f(9, value.getCurrentProgress());
                if (value.getCurrentSpeed() == null) {
                    stmt.o(10);
                } else {
                    stmt.c(10, value.getCurrentSpeed());
                }
                stmt.k(11, value.getTsSize());
                stmt.k(12, value.getCreateTime());
                stmt.k(13, value.getStatus());
                if (value.getSourceUrl() == null) {
                    stmt.o(14);
                } else {
                    stmt.c(14, value.getSourceUrl());
                }
                if (value.getFileLocation() == null) {
                    stmt.o(15);
                } else {
                    stmt.c(15, value.getFileLocation());
                }
                stmt.k(16, (long) (value.isPrivate() ? 1 : 0));
                stmt.k(17, value.getBandwidth());
                stmt.k(18, value.getTaskId());
                // WHERE clause key
                if (value.getOriginalUrl() == null) {
                    // Position 19 must carry the same originalUrl as position 1. Otherwise the key
                    // would be rewritten on some row other than the one being matched.
                    stmt.o(19);
                } else {
                    stmt.c(19, value.getOriginalUrl());
                }
            }
        };
    }
}
