/*
 * Room database declaration that exposes the one DAO for stored video records.
 */
package video.downloader.hub.downloader.db;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract VideoDao videoDao();
}
