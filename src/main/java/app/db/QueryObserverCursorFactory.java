package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.room.q_2;

import app.util.kotlin.g_2;

import s1.e_2;

/**
 * Cursor factory that hands each created SQLiteQuery to the query object before building the cursor.
 */
public final class QueryObserverCursorFactory implements SQLiteDatabase.CursorFactory {
  public final e_2 observer;

  public QueryObserverCursorFactory(e_2 query) {

    observer = query;
  }

  @Override
  public Cursor newCursor(
    SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver maybeDriver, String editTable,
    SQLiteQuery driverQuery
  ) {
    g_2.g(observer, "$query");
    g_2.d(driverQuery);
    // The observer receives the query before the cursor is built, so whatever it does to the query
    // happens before any row is read.
    observer.b(new q_2(driverQuery));
    return new SQLiteCursor(maybeDriver, editTable, driverQuery);
  }
}
