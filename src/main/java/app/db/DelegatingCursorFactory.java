package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import fh.r;

import app.util.kotlin.g_2;

/**
 * Adapts a four-argument function to SQLiteDatabase.CursorFactory. Its result is cast to Cursor,
 * so the function must return one.
 */
public final class DelegatingCursorFactory implements SQLiteDatabase.CursorFactory {
  public final r delegate;

  public DelegatingCursorFactory(QueryCursorFunction delegate) {

    this.delegate = delegate;
  }

  @Override
  public Cursor newCursor(
    SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver maybeDriver, String editTable,
    SQLiteQuery driverQuery
  ) {
    g_2.g(delegate, "$tmp0");
    return (Cursor) delegate.d(sqLiteDatabase, maybeDriver, editTable, driverQuery);
  }
}
