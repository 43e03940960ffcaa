package video.downloader.hub.browser.history

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import io.reactivex.Completable

/**
 * Browsing history: one row per URL with its last title and visit time.
 */
class HistoryDatabase(context: Context) : SQLiteOpenHelper(context, "history.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE history (url TEXT NOT NULL UNIQUE, title TEXT, time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Inserts the URL, or updates its title and time when it is already stored.
     */
    fun addHistoryEntry(url: String, title: String?): Completable = Completable.fromAction {
        val values = ContentValues()
        values.put("url", url)
        values.put("title", title)
        values.put("time", System.currentTimeMillis())
        writableDatabase.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteHistory() {
        writableDatabase.delete("history", null, null)
    }
}
